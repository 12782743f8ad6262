/*
 * Keeps one process-wide RemoteConnectionManager and tells registered ConnectionWatchers, in list
 * order, whenever it is replaced. getInstance builds the single holder on its first call and
 * ignores the context on later calls. setConnection first releases the old manager by clearing its
 * listeners and disconnecting it, then stores the new one. isConnectedTo needs both a matching
 * device and at least one live link.
 */
package com.mirazo.tvremotecontrol.connection;

import android.content.Context;

import com.mirazo.tv.TvDevice;

import java.util.ArrayList;

public class ConnectionHolder {
	private ArrayList<ConnectionWatcher> watchers = new ArrayList<ConnectionWatcher>();
	private RemoteConnectionManager connection;
	private Context context;
	private static ConnectionHolder instance;

	private ConnectionHolder(Context context) {
		this.context = context;
	}

	public static ConnectionHolder getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionHolder(context);
		}
		return instance;
	}

	public RemoteConnectionManager getConnection() {
		return connection;
	}

	public void setConnection(RemoteConnectionManager connection) {
		// This is a reference comparison, so passing the same manager again does nothing. Passing
		// null releases the current manager and still notifies every watcher.
		if (this.connection != connection) {
			releaseConnection();
			this.connection = connection;
			for (ConnectionWatcher watcher : watchers) {
				watcher.onConnectionChanged();
			}
		}
	}

	public void addWatcher(ConnectionWatcher watcher) {
		if (watcher != null && !watchers.contains(watcher)) {
			watchers.add(watcher);
		}
	}

	public boolean isConnectedTo(TvDevice device) {
		return this.connection != null && device != null
				&& device.equals(connection.getDevice()) && isConnected();
	}

	public void releaseConnection() {
		if (connection != null) {
			connection.clearConnectionListeners();
			connection.clearRemoteListeners();
			connection.disconnect();
			connection = null;
		}
	}

	public void removeWatcher(ConnectionWatcher watcher) {
		if (watcher != null) {
			watchers.remove(watcher);
		}
	}

	public boolean isConnected() {
		return this.connection != null && connection.isAnyConnected();
	}
}
