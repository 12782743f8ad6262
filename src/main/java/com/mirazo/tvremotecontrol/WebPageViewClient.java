/*
 * Drives the web screen's controls from page events. A load that starts shows the progress bar. A
 * load that finishes shows the page, hides the bar and sets the title. Links with other schemes
 * are handed to the system instead of the WebView.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qianxun.tvremotecontrol.R;

import java.net.MalformedURLException;
import java.net.URL;

class WebPageViewClient extends WebViewClient {
	final WebActivity activity;

	WebPageViewClient(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * An empty title shows the app name; a title containing the page's non-empty host, such as a
	 * bare URL, shows just the host; otherwise the title itself.
	 */
	private void updateTitle() {
		if (activity.titleTextView != null) {
			String title = activity.webView.getTitle();
			if (title == null || title.isEmpty()) {
				activity.titleTextView.setText(R.string.app_name);
			} else {
				// check for title is url
				try {
					// An unparsable URL skips the host check, and the title is shown as it is.
					URL url = new URL(activity.webView.getUrl());
					if (url != null) {
						if (!url.getHost().isEmpty() && title.contains(url.getHost())) {
							activity.titleTextView.setText(url.getHost());
							return;
						}
					}
				} catch (MalformedURLException e) {
				}
				activity.titleTextView.setText(title);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.setVisibility(View.VISIBLE);
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.INVISIBLE);
		}
		updateTitle();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (activity.progressBar != null) {
			activity.progressBar.setVisibility(View.VISIBLE);
			// Starts at 10 of 100; WebProgressChromeClient then keeps the bar at 10 or more.
			activity.progressBar.setProgress(10);
			activity.progressBar.setMax(100);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled = false;
		String requestType = url.toLowerCase();
		if (!requestType.startsWith("http") && !requestType.startsWith("https")
				&& !requestType.startsWith("ftp") && !requestType.startsWith("file")) {
			try {
				Uri uriUrl = Uri.parse(url);
				// Any other scheme is opened through an ACTION_VIEW intent; if no app takes it,
				// the error is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
				activity.startActivity(intent);
			} catch (Exception e) {
				Log.d("webview.load", "Error:" + e.getMessage());
			}
			// Returning true stops the WebView from loading the link, even when the intent failed.
			handled = true;
		}
		return handled;
	}
}
