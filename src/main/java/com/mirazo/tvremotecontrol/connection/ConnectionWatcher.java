/*
 * ConnectionHolder calls this after its stored connection manager has been replaced.
 */
package com.mirazo.tvremotecontrol.connection;

public interface ConnectionWatcher {
	void onConnectionChanged();
}
