package com.mirazo.tvremotecontrol;

import android.widget.Toast;

import com.mirazo.tvremotecontrol.user.ChangePasswordCallback;

/**
 * Shows a short toast saying whether the password change succeeded or failed.
 */
class PasswordChangeCallback implements ChangePasswordCallback {
    final MainActivity activity;

    PasswordChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(activity.getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity.getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
    }
}
