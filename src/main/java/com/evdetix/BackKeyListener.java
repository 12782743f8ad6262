package com.evdetix;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

/**
 * Treats back as cancel. It also dismisses the dialog itself, because it consumes the key.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final SslWebViewClient owner;
    final SslErrorHandler handler;

    BackKeyListener(SslWebViewClient sslWebViewClient, SslErrorHandler handler) {
        this.owner = sslWebViewClient;
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Only on key up, so this runs once per press rather than on key down too.
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            handler.cancel();
            dialog.dismiss();
            return true;
        }
        // Other keys fall through to the dialog's default handling.
        return false;
    }
}
