/*
 * Callback interface that delivers a port number together with an InetAddress.
 */
package com.mirazo.tv;

import java.net.InetAddress;

public interface AddressCallback {
    void onAddress(int port, InetAddress addr);
}
