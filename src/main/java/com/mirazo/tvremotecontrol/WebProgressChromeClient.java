/*
 * Shows page load progress on the web screen's bar and raises values below 10 to 10, so 4 shows as
 * 10 and 55 as 55.
 */
package com.mirazo.tvremotecontrol;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {
	final WebActivity activity;

	WebProgressChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final WebView view, final int progress) {

		if (activity.progressBar != null) {
			activity.progressBar.setProgress(progress > 10 ? progress : 10);
		}
	}
}
