/*
 * Reports the account login result as a short toast: the user id on success, a fixed message on
 * failure.
 */
package com.mirazo.tvremotecontrol;

import android.widget.Toast;

import com.mirazo.tvremotecontrol.callback.AccountLoginCallback;

class LoginCallback implements AccountLoginCallback {
    final MainActivity activity;

    LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(long userId) {
        Toast.makeText(activity, "login success: " + userId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginFailed() {
        Toast.makeText(activity, "login failed", Toast.LENGTH_SHORT).show();
    }

}
