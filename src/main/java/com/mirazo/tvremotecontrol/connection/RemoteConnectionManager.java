/*
 * Manages every network link to one TV and sends each command over a link that is currently up.
 * connect opens the ADB, Xiaomi, remote-control and letv clients for the device, and it creates a
 * UDP watcher whose pong reply supplies the TV port so the remote-control client can then open.
 * This object is the listener for every client: onConnected and onDisconnected pass events on to
 * DeviceConnectionListeners, start or stop the watcher, broadcast show or hide intents and reopen
 * links that dropped. PlaybackListeners are kept in a list so they can be re-added to each new
 * remote-control client, and disconnect closes everything and empties that list.
 */
package com.mirazo.tvremotecontrol.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mirazo.model.AddressHolder;
import com.mirazo.tv.AdbClient;
import com.mirazo.tv.AppsCallback;
import com.mirazo.tv.BooleanCallback;
import com.mirazo.tv.PlaybackListener;
import com.mirazo.tv.ConnectionListener;
import com.mirazo.tv.FavoritesListener;
import com.mirazo.tv.HistoriesListener;
import com.mirazo.tv.PongListener;
import com.mirazo.tv.QxUdpClient;
import com.mirazo.tv.RemoteControlClient;
import com.mirazo.tv.RemoteController;
import com.mirazo.tv.TvConnection;
import com.mirazo.tv.TvDevice;
import com.mirazo.tv.XiaomiTvConnection;
import com.mirazo.tvremotecontrol.Constants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Holds up to four links to one TvDevice (primary, secondary, remote, letv) and a UDP watcher. It
 * listens to all of them and sends each request over whichever link is up.
 */
public class RemoteConnectionManager implements PongListener, ConnectionListener {
	private Context context;
	private TvDevice device;
	/**
	 * Each link field is null whenever that link is closed, and every isXConnected helper checks
	 * for null before asking the client.
	 */
	private AdbClient primaryConnection;
	private XiaomiTvConnection secondaryConnection;
	/**
	 * This is rebuilt by every connect call. It is null before the first connect and after
	 * disconnect.
	 */
	private QxUdpClient udpWatcher;
	private RemoteControlClient remoteConnection;
	private RemoteController letvConnection;
	private ArrayList<DeviceConnectionListener> connectionListeners = new ArrayList<DeviceConnectionListener>();
	/**
	 * connect saves this so onDisconnected can restart the letv link with the same handler.
	 */
	private Handler handler;
	/**
	 * This list outlives restarts of the remote client: openRemoteConnection copies it onto each
	 * new client, and disconnect empties it.
	 */
	private ArrayList<PlaybackListener> remoteListeners = new ArrayList<PlaybackListener>();

	public RemoteConnectionManager(Context context) {
		this.context = context;
	}

	/**
	 * Closes any earlier letv link first, so only one RemoteController reports to this manager.
	 * Requires device to be set.
	 */
	private void startLetvConnection(Handler handler) {
		closeLetvConnection();
		letvConnection = new RemoteController(device.getAddress());
		letvConnection.setCallback(this);
		letvConnection.connect(handler);
	}

	private boolean isPrimaryConnected() {
		return primaryConnection != null && primaryConnection.isConnected();
	}

	private boolean isSecondaryConnected() {
		return secondaryConnection != null && secondaryConnection.isConnected();
	}

	private void closePrimaryConnection() {
		if (primaryConnection != null) {
			primaryConnection.setListener(null);
			primaryConnection.disconnect();
			primaryConnection = null;
		}
	}

	private void closeSecondaryConnection() {
		if (secondaryConnection != null) {
			secondaryConnection.setListener(null);
			secondaryConnection.stop();
			secondaryConnection = null;
		}
	}

	private void closeRemoteConnection() {
		if (remoteConnection != null) {
			remoteConnection.setListener(null);
			remoteConnection.clearPlaybackListeners();
			remoteConnection.stop();
			remoteConnection = null;
		}
	}

	private void closeLetvConnection() {
		if (letvConnection != null) {
			letvConnection.setCallback(null);
			letvConnection.disconnect();
			letvConnection = null;
		}
	}

	/**
	 * Any existing client is closed first, and a new one is created only when the device reports
	 * ADB online. The last constructor argument is the inverse of isTvPortOpen.
	 */
	private void openPrimaryConnection() {
		closePrimaryConnection();
		if (device != null && device.isAdbOnline()) {
			primaryConnection = new AdbClient(device.getAddress(),
					device.getAdbPort(), !device.isTvPortOpen());
			primaryConnection.setListener(this);
			primaryConnection.start();
		}
	}

	/**
	 * Follows the same pattern as openPrimaryConnection, but it is gated by isTvDetected.
	 */
	private void openSecondaryConnection() {
		closeSecondaryConnection();
		if (device != null && device.isTvDetected()) {
			secondaryConnection = new XiaomiTvConnection(context,
					device.getAddress(), !device.isTvPortOpen());
			secondaryConnection.setListener(this);
			secondaryConnection.start();
		}
	}

	/**
	 * Needs the TV port, which onPong may have just set. Every stored PlaybackListener is added to
	 * the new client.
	 */
	private void openRemoteConnection() {
		closeRemoteConnection();
		if (device != null && device.isTvPortOpen()) {
			remoteConnection = new RemoteControlClient(context,
					device.getAddress(), device.getTvPort());
			remoteConnection.setListener(this);
			remoteConnection.start();
			registerRemoteListeners();
		}
	}

	private void registerRemoteListeners() {
		if (remoteConnection != null) {
			for (PlaybackListener listener : remoteListeners) {
				remoteConnection.addPlaybackListener(listener);
			}
		}
	}

	/**
	 * A device must already have been set through setDevice or connect.
	 */
	public String getDeviceName() {
		return device.getDisplayName();
	}

	@Override
	public void onPong(int port, String alias) {
		device.setTvPort(port);
		device.setAlias(alias);
		if (!isRemoteConnected()) {
			openRemoteConnection();
		}
	}

	/**
	 * Needs an open remote client, because unlike the query methods this does not check
	 * isRemoteConnected.
	 */
	public void sendRemoteCommand(AddressHolder ip, String command,
			String pkgName, String activity, String action) {
		remoteConnection.sendSignIn(ip.address, command, pkgName, activity,
				action);
	}

	@Override
	public void onConnected(TvConnection connection) {
		Log.d(getClass().getName(), "connected: " + connection.toString());
		for (DeviceConnectionListener listener : connectionListeners) {
			listener.onConnected(this);
		}
		if (connection instanceof AdbClient) {
			((AdbClient) connection).connect();
			if (!isRemoteConnected()) {
				udpWatcher.start();
			} else {
				context.sendBroadcast(new Intent(
						Constants.INTENT_SHOW_COPYRIGHT_TABS));
			}
		} else if (connection instanceof XiaomiTvConnection) {
			((XiaomiTvConnection) connection).startTvAppInstall();
			if (!isRemoteConnected()) {
				udpWatcher.start();
				Log.d(getClass().getName(), "start qx connection watcher");
			} else {
				context.sendBroadcast(new Intent(
						Constants.INTENT_SHOW_COPYRIGHT_TABS));
			}
		} else if (connection instanceof RemoteControlClient) {
			context.sendBroadcast(new Intent(
					Constants.INTENT_SHOW_COPYRIGHT_TABS));
			if (udpWatcher != null) {
				udpWatcher.stop();
			}
		} else if (connection instanceof RemoteController) {
			if (!isRemoteConnected()) {
				udpWatcher.start();
			} else {
				context.sendBroadcast(new Intent(
						Constants.INTENT_SHOW_COPYRIGHT_TABS));
			}
		}
	}

	/**
	 * The list keeps a single copy of each listener, and the current client, if there is one,
	 * receives it at once.
	 */
	public void addRemoteListener(PlaybackListener listener) {
		if (!remoteListeners.contains(listener))
			remoteListeners.add(listener);
		if (remoteConnection != null)
			remoteConnection.addPlaybackListener(listener);
	}

	/**
	 * Tries primary, then secondary, then remote, and || stops at the first link that is up and
	 * accepts the request, so false means none did. The log shows the three states, for example
	 * "YNY" when primary and remote are up.
	 */
	public boolean getAppsInstalled(AppsCallback callback) {
		Log.v(getClass().getName(),
				"getAppsInstalled is called: "
						+ (isPrimaryConnected() ? "Y" : "N")
						+ (isSecondaryConnected() ? "Y" : "N")
						+ (isRemoteConnected() ? "Y" : "N"));
		return (isPrimaryConnected() && primaryConnection.requestApps(callback))
				|| (isSecondaryConnected() && secondaryConnection
						.requestApps(callback))
				|| (isRemoteConnected() && remoteConnection
						.queryInstalledApps(callback));
	}

	/**
	 * Favorites, histories, playback and the clear requests go only through the remote client and
	 * return false while it is down.
	 */
	public boolean requestFavorites(FavoritesListener callback) {
		return isRemoteConnected() && remoteConnection.queryFavorites(callback);
	}

	public boolean requestHistories(HistoriesListener callback) {
		return isRemoteConnected() && remoteConnection.queryHistories(callback);
	}

	/**
	 * Order is secondary, then letv, then remote only when it takesUdpInput. moveCursor gives
	 * no result, so that branch counts as success.
	 */
	public boolean dispatchTouch(final float x, final float y,
			final int actionType) {
		boolean result;
		if (isSecondaryConnected()) {
			result = secondaryConnection.sendTouch(x, y, actionType);
		} else if (isLetvConnected()) {
			result = letvConnection.sendMouse(x, y, actionType);
		} else if (this.isRemoteConnected()
				&& remoteConnection.takesUdpInput()) {
			remoteConnection.moveCursor(x, y, actionType);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public boolean play(int videoId, String videoType, int episodeId, int offset,
			String source, BooleanCallback callback) {
		return isRemoteConnected()
				&& remoteConnection.playVideo(videoId, videoType, episodeId, offset, source, callback);
	}

	/**
	 * Takes the first route that matches, in this order: remote with UDP input, letv when the
	 * remote client reports a letv device, Xiaomi if it accepts the key, remote when ready or
	 * playing video, letv, ADB if it accepts the key, then remote on any connection. Returns true
	 * whenever a branch was taken, even if that send reports nothing, and false only when no
	 * branch matched.
	 */
	public boolean sendKey(final int keyCode, final boolean isDown) {
		boolean result = true;
		if (isRemoteConnected() && remoteConnection.takesUdpInput()) {
			remoteConnection.sendKey(keyCode, isDown);
		} else if (isRemoteConnected() && remoteConnection.isLetvDevice()) {
			letvConnection.sendKey(keyCode, isDown);
		} else if (isSecondaryConnected() && secondaryConnection.sendKeyEvent(keyCode, isDown)) {
			;
		} else if (isRemoteConnected() && remoteConnection.isReady()) {
			remoteConnection.sendKey(keyCode, isDown);
		} else if (isRemoteConnected() && remoteConnection.isPlayingVideo()) {
			remoteConnection.sendKey(keyCode, isDown);
		} else if (isLetvConnected()) {
			letvConnection.sendKey(keyCode, isDown);
		} else if (isPrimaryConnected()
				&& primaryConnection.sendKeyEvent(keyCode, isDown)) {
			;
		} else if (isRemoteConnected()) {
			remoteConnection.sendKey(keyCode, isDown);
		} else {
			result = false;
		}
		return result;
	}

	public boolean clearHistories(BooleanCallback callback) {
		return isRemoteConnected()
				&& remoteConnection.clearHistories(callback);
	}
	
	/**
	 * device must not be null. A device that differs by equals drops every link first. The same
	 * device keeps its links, while the new object still replaces the stored one.
	 */
	public void setDevice(final TvDevice device) {
		if (!device.equals(this.device)) {
			disconnect();
		}
		this.device = device;
	}

	/**
	 * For the same device, only missing clients are opened, so links that are already up stay. For
	 * a different device, everything is closed and all four clients open afresh. The UDP watcher
	 * is always rebuilt for the device address and starts only while isTvPortOpen is false, so a
	 * pong can supply the port and open the remote client.
	 */
	public void connect(TvDevice device, Handler handler) {
		this.handler = handler;
		if (device.equals(this.device)) {
			this.device = device;
			if (primaryConnection == null) {
				openPrimaryConnection();
			}
			if (secondaryConnection == null) {
				openSecondaryConnection();
			}
			if (remoteConnection == null) {
				openRemoteConnection();
			}
			if (letvConnection == null) {
				startLetvConnection(handler);
			}
		} else {
			disconnect();
			this.device = device;
			openPrimaryConnection();
			openSecondaryConnection();
			openRemoteConnection();
			startLetvConnection(handler);
		}
		if (udpWatcher != null) {
			udpWatcher.stop();
			udpWatcher = null;
		}
		udpWatcher = new QxUdpClient(device.getAddress());
		udpWatcher.setPongListener(this);
		if (!this.device.isTvPortOpen()) {
			udpWatcher.start();
		}
	}

	public void addConnectionListener(DeviceConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void sendToken(String token, int port,
			InetAddress ipAddress) {
		remoteConnection.sendToken(token, port, ipAddress);
	}

	/**
	 * If the name cannot be resolved, the trace is printed and sendSignIn still receives a null
	 * address.
	 */
	public void sendCommandToHost(String ip, String command, String pkgName,
			String activity, String action) {
		InetAddress ipAddress = null;
		try {
			ipAddress = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		remoteConnection.sendSignIn(ipAddress, command, pkgName, activity,
				action);
	}

	/**
	 * Uses the same primary, secondary, remote fallback as getAppsInstalled, with ADB using its
	 * asynchronous launch.
	 */
	public boolean openApp(String pkgName, BooleanCallback callback) {
		return (isPrimaryConnected() && primaryConnection.launchAppAsync(
				pkgName, callback))
				|| (isSecondaryConnected() && secondaryConnection.openApp(
						pkgName, callback))
				|| (isRemoteConnected() && remoteConnection.openApp(pkgName,
						callback));
	}

	public boolean setVideoPlayState(String field, Object value,
			BooleanCallback callback) {
		return isRemoteConnected()
				&& remoteConnection.setVideoPlayState(field, value, callback);
	}

	public TvDevice getDevice() {
		return this.device;
	}

	@Override
	public void onDisconnected(TvConnection connection) {
		boolean allDown = false;
		if (!isPrimaryConnected() && !isSecondaryConnected()
				&& !isRemoteConnected() && !isLetvConnected()) {
			// With every link down, the watcher stops and listeners get onDisconnected. Otherwise
			// the secondary link is reopened if the TV was detected, the watcher restarts while
			// the remote link is down, and letv restarts if it is down.
			allDown = true;
			if (udpWatcher != null) {
				udpWatcher.stop();
			}
			for (DeviceConnectionListener listener : connectionListeners) {
				listener.onDisconnected(this);
			}
		}
		if (!allDown && device.isTvDetected() && !isSecondaryConnected()) {
			openSecondaryConnection();
		}
		Log.d(getClass().getName(), "connection lost: " + connection.toString());
		if (!isRemoteConnected()) {
			context.sendBroadcast(new Intent(
					Constants.INTENT_HIDE_COPYRIGHT_TABS));
			if (!allDown) {
				udpWatcher.start();
				Log.d(getClass().getName(), "start qx connection watcher");
			}
		}
		if (!allDown) {
			if (!isLetvConnected()) {
				startLetvConnection(handler);
			}
		}
	}

	public void removeRemoteListener(PlaybackListener listener) {
		remoteListeners.remove(listener);
		if (remoteConnection != null) {
			remoteConnection.removePlaybackListener(listener);
		}
	}

	public void removeConnectionListener(DeviceConnectionListener listener) {
		if (listener != null) {
			connectionListeners.remove(listener);
		}
	}

	public boolean clearFavorites(BooleanCallback callback) {
		return isRemoteConnected()
				&& remoteConnection.clearFavorites(callback);
	}

	/**
	 * Uses the same fallback order as openApp: true when the first link that is up accepts the
	 * call, false when none does.
	 */
	public boolean uninstallApp(final String pkgName,
			BooleanCallback callback) {
		boolean result;
		if ((isPrimaryConnected() && primaryConnection.stopApp(pkgName,
				callback))
				|| (isSecondaryConnected() && secondaryConnection.uninstallApp(
						pkgName, callback))
				|| (isRemoteConnected() && remoteConnection.uninstallApp(
						pkgName, callback))) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public void clearConnectionListeners() {
		connectionListeners.clear();
	}

	public boolean isRemoteConnected() {
		return remoteConnection != null && remoteConnection.isConnected();
	}

	public boolean isLetvConnected() {
		return letvConnection != null && letvConnection.isConnected();
	}

	public boolean isAnyConnected() {
		return isPrimaryConnected() || isSecondaryConnected()
				|| isRemoteConnected() || isLetvConnected();
	}

	/**
	 * Each close clears that client's listener before stopping it, so this manager is no longer
	 * attached to it. The watcher is stopped and dropped, and stored PlaybackListeners are
	 * discarded, so callers must add them again after a new connect.
	 */
	public void disconnect() {
		closePrimaryConnection();
		closeRemoteConnection();
		closeSecondaryConnection();
		closeLetvConnection();
		if (udpWatcher != null) {
			udpWatcher.stop();
			udpWatcher = null;
		}
		clearRemoteListeners();
	}

	public void clearRemoteListeners() {
		remoteListeners.clear();
		if (remoteConnection != null)
			remoteConnection.clearPlaybackListeners();
	}
}
