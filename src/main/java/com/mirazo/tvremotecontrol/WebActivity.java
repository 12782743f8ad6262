/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on. Progress goes to
 * chromeClient and page handling goes to webViewClient. onCreate wires the view and the user
 * agent, then loads the "url" extra only when it is a String.
 */
package com.mirazo.tvremotecontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qianxun.tvremotecontrol.R;

public class WebActivity extends TitleBarActivity {
    WebView webView;
    protected ProgressBar progressBar;
    private WebChromeClient chromeClient = new WebProgressChromeClient(this);
    private WebViewClient webViewClient = new WebPageViewClient(this);

    /**
     * Reads the agent from the webView field but writes it through the parameter. onCreate passes
     * the same view, and the field must already be assigned. A base agent A becomes "A
     * QXRemoteControl/" followed by versionName.
     */
    private void setUserAgent(WebView webView) {
        String userAgent = this.webView.getSettings().getUserAgentString();
        userAgent +=" QXRemoteControl/";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            if (packageInfo != null) {
                userAgent += packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView)findViewById(R.id.webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        progressBar = (ProgressBar)findViewById(R.id.webViewProgressBar);
        setUserAgent(webView);
        Bundle extras = getIntent().getExtras();
        // A missing or non-String url leaves the page blank.
        if (extras != null && extras.containsKey("url")) {
            if (extras.get("url") instanceof String) {
                webView.loadUrl(extras.getString("url"));
            }
        }
    }
}
