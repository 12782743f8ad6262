/*
 * Turns the TV's answer to a clear-favorites request into yes or no. The request must have been
 * made for QXGetFavoritesResult, since data is cast to that class.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetFavoritesResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class ClearFavoritesHttpCallback implements HttpCallback {
	final RemoteControlClient client;
	final BooleanCallback callback;

	ClearFavoritesHttpCallback(RemoteControlClient client, BooleanCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onResult(HttpResult result) {
		if (this.callback == null || result == null)
			return;
		QXGetFavoritesResult data = (QXGetFavoritesResult) result.data;
		// A failed request has null data and so reports false.
		if (data != null && "success".equals(data.status))
			callback.onResult(true);
		else
			callback.onResult(false);
	}
}
