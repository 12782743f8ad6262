/*
 * Reports whether an uninstall request succeeded. A BooleanCallback gets true only when the reply
 * decodes to a QXGetAppsResult with status "success", and false otherwise.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetAppsResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class UninstallAppHttpCallback implements HttpCallback {
    final RemoteControlClient owner;
    final BooleanCallback listener;

    UninstallAppHttpCallback(RemoteControlClient owner, BooleanCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(HttpResult httpResult) {
        // No listener or no HTTP result means no answer at all.
        if(listener == null || httpResult == null)
            return;
        QXGetAppsResult result = (QXGetAppsResult) httpResult.data;
        if(result != null && "success".equals(result.status)) {
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }
}
