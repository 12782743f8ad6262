/*
 * Hands a QXGetFavoritesResult straight to the listener, and data must be of that class. A null
 * listener, result or data means no call at all, so a failed request is never reported.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetFavoritesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class FavoritesHttpCallback implements HttpCallback {
    final RemoteControlClient owner;
    final FavoritesListener listener;

    FavoritesHttpCallback(RemoteControlClient owner, FavoritesListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResult httpResult) {
        if(listener == null || httpResult == null || httpResult.data == null)
            return;
        listener.onFavoritesResult((QXGetFavoritesResult) httpResult.data);
    }
}
