package com.mirazo.tv;

import com.mirazo.model.QXGetFavoritesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class FavoritesCallback implements HttpCallback {
    final RemoteControlClient owner;
    final FavoritesCallback2 listener;

    FavoritesCallback(RemoteControlClient c, FavoritesCallback2 l) {
        this.owner = c;
        this.listener = l;
    }

    @Override
    public void onResult(HttpResult httpResult) {
        if(listener == null || httpResult == null || httpResult.data == null)
            return;
        listener.onFavoritesResult((QXGetFavoritesResult) httpResult.data);
    }
}
