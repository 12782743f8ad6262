package com.mirazo.tv;

import com.mirazo.model.QXGetHistoriesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class HistoriesResultCallback implements HttpCallback {
    final RemoteControlClient owner;
    final BooleanCallback listener;

    HistoriesResultCallback(RemoteControlClient owner, BooleanCallback listener) {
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
