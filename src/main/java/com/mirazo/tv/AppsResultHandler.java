/*
 * Completes the installed-apps HTTP request from RemoteControlClient.queryInstalledApps. It gives
 * each returned app an iconUrl on the TV's HTTP server, then passes the result to the callback. On
 * a null response, a payload of the wrong type or a missing app list, the callback gets null
 * instead.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetAppsResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class AppsResultHandler implements HttpCallback {
	final RemoteControlClient client;
	final AppsCallback callback;

	AppsResultHandler(RemoteControlClient client, AppsCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onResult(HttpResult result) {
		if (result == null) {
			this.callback.onAppsResult(null);
			return;
		}
		if (!(result.data instanceof QXGetAppsResult)) {
			if (this.callback != null)
				this.callback.onAppsResult(null);
            return;
		}
		QXGetAppsResult apps = (QXGetAppsResult) result.data;
		if (apps.apps == null) {
			this.callback.onAppsResult(null);
			return;
		}
        String appIcon;
		for (QXGetAppsResult.QXGetAppsResultItem item : apps.apps) {
			appIcon = "http://" + this.client.host + ":" + client.serverInfo.httpPort
					+ "/apps/icon/" + item.packageName + ".png";
			item.iconUrl = appIcon;
		}
        this.callback.onAppsResult(apps);
	}
}
