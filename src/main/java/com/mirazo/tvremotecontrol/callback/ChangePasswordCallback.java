/*
 * Three outcomes are reported, each through its own method with no arguments.
 */
package com.mirazo.tvremotecontrol.callback;

/**
 * Told how a password change started through LoginHelper.startChangePasswordActivity ended, or that no
 * user is logged in.
 */
public interface ChangePasswordCallback {
    void onPasswordChanged();

    void onPasswordChangeFailed();

    void onLoginRequired();
}
