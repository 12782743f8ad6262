/*
 * Address callback for the main activity that keeps no state of its own and forwards every address
 * it receives.
 */
package com.mirazo.tvremotecontrol;

import java.net.InetAddress;

import com.mirazo.tv.AddressCallback;

class LoginRequestListener implements AddressCallback {
    final MainActivity activity;

    LoginRequestListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards each address that asks for a login, with its port, to openRemoteLogin.
     */
    @Override
    public void onAddress(int port, InetAddress address) {
        // The flag is fixed to true on this path, so every address arriving through this callback
        // reaches openRemoteLogin with it set.
        activity.openRemoteLogin(port, address, true);
    }
}
