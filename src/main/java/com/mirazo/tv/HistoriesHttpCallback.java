/*
 * Passes the TV's QXGetHistoriesResult to the listener, casting data to that class. With a null
 * listener, result or data nothing is called, so the listener hears only of requests that returned
 * data.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetHistoriesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class HistoriesHttpCallback implements HttpCallback {
    final RemoteControlClient owner;
    final HistoriesListener listener;
    HistoriesHttpCallback(RemoteControlClient owner, HistoriesListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResult httpResult) {
        if(listener != null && httpResult != null && httpResult.data != null) {
            listener.onHistoriesResult((QXGetHistoriesResult) httpResult.data);
        }
    }
}
