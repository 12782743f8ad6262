package com.mirazo.tvremotecontrol;

import android.widget.Toast;

import com.mirazo.tvremotecontrol.callback.ChangePasswordCallback;

/**
 * Shows a short toast saying whether the password change succeeded or failed, or that the user
 * must log in first.
 */
class PasswordChangeCallback implements ChangePasswordCallback {
    final MainActivity activity;

    PasswordChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordChanged() {
        Toast.makeText(activity.getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordChangeFailed() {
        Toast.makeText(activity.getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginRequired() {
        Toast.makeText(activity.getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
    }
}
