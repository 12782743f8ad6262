/*
 * Chrome client that copies each received page title into the pay page's title bar, skipping it
 * after a load error or while no page exists.
 */
package com.evdetix;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
    final WebPayTask owner;

    TitleChromeClient(WebPayTask payTask) {
        this.owner = payTask;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if ((this.owner.loadFailed) || (this.owner.page == null)) {
            return;
        }
        this.owner.page.titleView.setText(title);
    }
}
