/*
 * Dialog button listener that cancels the pending SSL error request, so the page is not loaded; an
 * AlertDialog closes itself after a button click.
 */
package com.evdetix;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CancelListener implements DialogInterface.OnClickListener {
    final SslWebViewClient owner;
    final SslErrorHandler handler;

    CancelListener(SslWebViewClient sslWebViewClient, SslErrorHandler handler) {
        this.owner = sslWebViewClient;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.cancel();
    }
}
