/*
 * Reports a payment outcome back over the remote connection, using the model and key given at
 * construction. The third argument is a status code: 0 for success, 1 for failure and 2 for a
 * result. The fourth is the platform or error code as a string.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.model.AddressHolder;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.listeners.PayOrder;

class SendStatsCallback implements PayOrder {
    final MainActivity activity;
    final AddressHolder model;
    final String key;

    SendStatsCallback(MainActivity activity, AddressHolder model, String key) {
        this.activity = activity;
        this.model = model;
        this.key = key;
    }

    @Override
    public void onSuccess(int platform, String orderId) {
        // The connection is looked up on every callback, so the current one is used. With no
        // connection, the outcome is dropped.
        ConnectionHolder holder = ConnectionHolder.getInstance(activity.getApplicationContext());
        RemoteConnectionManager remote = holder.getConnection();
        if (remote != null) {
            // "" + platform turns the int into its decimal text, so 3 is sent as "3". Success
            // sends the order id last, while the other two callbacks send the error message.
            remote.sendRemoteCommand(model, key, "0", "" + platform, orderId);
        }
    }

    @Override
    public void onResult(int errorCode, String errorMsg, String orderId) {
        ConnectionHolder holder = ConnectionHolder.getInstance(activity.getApplicationContext());
        RemoteConnectionManager remote = holder.getConnection();
        if (remote != null) {
            remote.sendRemoteCommand(model, key, "2", "" + errorCode, errorMsg);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        ConnectionHolder holder = ConnectionHolder.getInstance(activity.getApplicationContext());
        RemoteConnectionManager remote = holder.getConnection();
        if (remote != null) {
            remote.sendRemoteCommand(model, key, "1", "" + errorCode, errorMsg);
        }
    }

}
