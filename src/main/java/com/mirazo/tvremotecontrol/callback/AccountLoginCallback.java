/*
 * Receives the outcome of a login, with a timestamp on success.
 */
package com.mirazo.tvremotecontrol.callback;

/**
 * Told how a login started through LoginHelper.startLoginActivity ended.
 */
public interface AccountLoginCallback {
    void onLoginSuccess(long timestamp);

    void onLoginFailed();
}
