/*
 * WebView client for the pay page. On an SSL error it shows a dialog whose only button, like the
 * back key, cancels the load. Any other load error sets the task's loadFailed flag, which stops
 * later titles from being shown. Page start and finish are ignored, and URL handling falls to the
 * default.
 */
package com.evdetix;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirazo.tvremotecontrol.utils.TvUtils;

class SslWebViewClient extends WebViewClient {
    final WebPayTask owner;

    SslWebViewClient(WebPayTask payTask) {
        this.owner = payTask;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The dialog and its strings come from the task's activity, so startPay must have set it
        // before any page loads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setMessage(TvUtils.loadStringProperty(owner.activity, "ssl_error_msg"));
        builder.setNegativeButton(TvUtils.loadStringProperty(owner.activity, "negative"), new CancelListener(this, handler));
        builder.setOnKeyListener(new BackKeyListener(this, handler));
        builder.create().show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failedUrl) {
        this.owner.loadFailed = true;
    }
}
