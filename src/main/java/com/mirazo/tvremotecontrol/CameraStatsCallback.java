/*
 * Reports each payment outcome to the host at the camera activity's ip and port, over the
 * connection held by ConnectionHolder. A success sends "0", a failure "1" and a result "2" as the
 * first field, followed by ret as a decimal string and the order id; the reason passed to onResult
 * is not sent.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.listeners.PayOrder;

class CameraStatsCallback implements PayOrder {
	final CameraActivity activity;

	CameraStatsCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int ret, String orderId) {
		RemoteConnectionManager conn = ConnectionHolder
				.getInstance(activity.getApplicationContext()).getConnection();
		// With no connection yet, the outcome is dropped rather than kept for later.
		if (conn != null) {
			conn.sendCommandToHost(activity.ip, activity.port,
					"0", "" + ret, orderId);
		}
	}

	@Override
	public void onResult(int ret, String orderId, String reason) {
		RemoteConnectionManager conn = ConnectionHolder
				.getInstance(activity.getApplicationContext()).getConnection();
		if (conn != null) {
			conn.sendCommandToHost(activity.ip, activity.port,
					"2", "" + ret, orderId);
		}
	}

	@Override
	public void onFailure(int ret, String orderId) {
		RemoteConnectionManager conn = ConnectionHolder
				.getInstance(activity.getApplicationContext()).getConnection();
		if (conn != null) {
			conn.sendCommandToHost(activity.ip, activity.port,
					"1", "" + ret, orderId);
		}
	}
}
