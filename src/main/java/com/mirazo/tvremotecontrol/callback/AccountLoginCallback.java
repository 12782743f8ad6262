package com.mirazo.tvremotecontrol.callback;

/**
 * Told how a login started through LoginHelper.openRemoteControl ended.
 */
public interface AccountLoginCallback {
    void onLoginSuccess(long timestamp);

    void onLoginFailed();
}
