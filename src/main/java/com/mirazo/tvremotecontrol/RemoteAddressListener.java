package com.mirazo.tvremotecontrol;

import java.net.InetAddress;

import com.mirazo.tv.AddressCallback;

class RemoteAddressListener implements AddressCallback {
    final MainActivity activity;

    RemoteAddressListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Forwards each discovered address, with its marker, to connectRemote.
     */
    @Override
    public void onAddress(int marker, InetAddress address) {
        activity.connectRemote(marker, address, true);
    }
}
