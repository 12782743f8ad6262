/*
 * RemoteConnectionManager calls this, passing itself, each time any link connects or once all
 * links are down.
 */
package com.mirazo.tvremotecontrol.connection;

public interface DeviceConnectionListener {
	void onConnected(RemoteConnectionManager manager);
	void onDisconnected(RemoteConnectionManager manager);
}
