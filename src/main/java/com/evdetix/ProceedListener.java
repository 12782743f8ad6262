/*
 * Dialog button listener that tells the pending SSL error request to proceed, so the page loads
 * despite the certificate error.
 */
package com.evdetix;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class ProceedListener implements DialogInterface.OnClickListener {
    final SslWebViewClient owner;
    final SslErrorHandler handler;

    ProceedListener(SslWebViewClient sslWebViewClient, SslErrorHandler handler) {
        this.owner = sslWebViewClient;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.handler.proceed();
    }
}
