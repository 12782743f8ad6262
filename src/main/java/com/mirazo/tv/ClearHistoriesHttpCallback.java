/*
 * Reports true to the listener only when the TV's QXGetHistoriesResult says "success". A failed
 * request, with null data, reports false, and a null listener or result reports nothing.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetHistoriesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class ClearHistoriesHttpCallback implements HttpCallback {
    final RemoteControlClient owner;
    final BooleanCallback listener;

    ClearHistoriesHttpCallback(RemoteControlClient owner, BooleanCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResult httpResult) {
        if(listener == null || httpResult == null)
            return;
        QXGetHistoriesResult result = (QXGetHistoriesResult) httpResult.data;
        listener.onResult(result != null && "success".equals(result.status));
    }
}
