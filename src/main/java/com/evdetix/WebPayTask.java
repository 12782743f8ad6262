/*
 * Runs the web payment flow. startPay saves the activity, product, extra data and token, then
 * requests the product list; ProductsCallback stores the reply and calls handleProducts. In mode 1
 * the products become PayItem objects for the listener; in mode 2 openWebPay finds the chosen
 * product, swaps the activity's content for a WebPayLayout and loads a payment URL built for it.
 * The view and chrome clients share page and loadFailed with this task, and both the back button
 * and the back key end in submitOrder.
 */
package com.evdetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.api.ServerApi;
import com.mirazo.config.AppConstants;
import com.mirazo.tvremotecontrol.models.api.ApiPaymentProducts;
import com.mirazo.tvremotecontrol.widget.PayItem;
import com.bravovio.util.PreferenceStore;
import com.bravovio.web.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WebPayTask extends PayTask {
    /**
     * Product to pay for, matched against the productId of the fetched items.
     */
    private int productId;

    /**
     * Sent with the product request and picks the URL form; it is cleared once the URL is built.
     */
    private String accessToken;

    private String extraData;

    Activity activity;

    WebPayLayout page;

    /**
     * Set by the view client on a load error and reset before each load; while it is set, titles
     * are not shown.
     */
    boolean loadFailed;

    /**
     * Last accepted product response, stored by ProductsCallback before it calls handleProducts.
     */
    ApiPaymentProducts products;

    private int orderChannel;

    /**
     * submitOrder reports this id and orderChannel only when the id is non-empty.
     */
    private String orderId;

    protected WebViewClient webViewClient;

    protected WebChromeClient chromeClient;

    /**
     * The clients are made once per task and attached to each page that openWebPay builds.
     */
    WebPayTask() {
        webViewClient = new SslWebViewClient(this);
        chromeClient = new TitleChromeClient(this);
    }

    private String getUserToken() {
        return PreferenceStore.getString("user_token", null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void openWebPay() {
        // Does nothing until a product list has been stored.
        if (this.products == null) {
            return;
        }

        ApiPaymentProducts.ProductItem item = null;
        // Takes the first item whose productId matches; if none matches, failure is reported and
        // no page is shown.
        for (ApiPaymentProducts.ProductItem candidate : this.products.products) {
            if (this.productId == candidate.productId) {
                item = candidate;
                break;
            }
        }
        if (item == null) {
            notifyFailure();
            return;
        }
        try {
            // Only the fullscreen bit is in the mask, and the value passed has that bit cleared
            // (XOR with all ones inverts it), so the window leaves fullscreen mode.
            this.activity.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN ^ 0xFFFFFFFF, LayoutParams.FLAG_FULLSCREEN);
            this.page = new WebPayLayout(this.activity);

            this.page.webView.setDrawingCacheEnabled(true);
            this.page.webView.setWebViewClient(this.webViewClient);
            this.page.webView.setWebChromeClient(this.chromeClient);

            WebSettings websettings = page.webView.getSettings();
            websettings.setJavaScriptEnabled(true);
            // Page scripts can reach a JsBridge under the name kankan.
            page.webView.addJavascriptInterface(new JsBridge(WebPayTask.this, activity),"kankan");  
            
            this.page.backButton.setOnClickListener(new PayClickListener(this));
            // Replaces the whole activity content with the pay page.
            this.activity.setContentView(this.page);

            // Listeners hear onDismissed here, as the pay page opens.
            notifyDismissed();
            // Cleared before loading so that an error from an earlier page does not block this
            // page's title.
            this.loadFailed = false;
            String url = buildPayUrl(item);
            // Cleared after the URL is built, so a later buildPayUrl call takes the platform
            // branch.
            this.accessToken = null;
            this.page.webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of two endpoints by whether accessToken is set, then fills each query placeholder
     * with a URL-encoded value.
     */
    private String buildPayUrl(ApiPaymentProducts.ProductItem product) {
        String plainUrl;
        // With an access token the game-center endpoint is used, otherwise the platform endpoint
        if (!TextUtils.isEmpty(this.accessToken)) {
            getUserToken();
            String[] args = new String[9];
            args[0] = this.accessToken;
            args[1] = AppConstants.appKey;
            args[2] = AppConstants.gameCenterAppKey;
            args[3] = product.productId + "";
            args[4] = product.productName;
            args[5] = product.cost + "";
            args[6] = "game_sdk";
            args[7] = this.extraData;
            args[8] = AppConstants.appName;

            // Nine placeholders, filled in order by the encoded values below.
            plainUrl = "https://pay.vendor.example/Webpay/payment/index?access_token=%s&app_key=%s&game_center_app_key=%s&game_center_product_id=%s&product_name=%s&cost=%s&request_from=%s&extra_data=%s&game_name=%s";

            String encodedToken = encodeParam(args[0]);
            String encodedAppKey = encodeParam(args[1]);
            String encodedGameCenterKey = encodeParam(args[2]);
            String encodedProductId = encodeParam(args[3]);
            String encodedProductName = encodeParam(args[4]);
            String encodedCost = encodeParam(args[5]);
            String encodedRequestFrom = encodeParam(args[6]);
            String encodedExtraData = encodeParam(this.extraData);
            String encodedGameName = encodeParam(args[8]);
            // For example, a product name "Gold Pack" becomes Gold+Pack before it is placed, since
            // URLEncoder uses form encoding.
            plainUrl = String.format(plainUrl, encodedToken, encodedAppKey, encodedGameCenterKey, encodedProductId,
                    encodedProductName, encodedCost, encodedRequestFrom, encodedExtraData, encodedGameName);
        } else {
            String[] args = new String[11];
            args[0] = AppConstants.appKey;
            args[1] = AppConstants.accessToken;
            args[2] = AppConstants.appName;
            args[3] = product.productTitle;
            args[4] = product.cost + "";
            args[5] = "partner";
            args[6] = AppConstants.callbackUrl;
            args[7] = product.amount + "";
            args[8] = product.currency;
            args[9] = product.supportCard;

            // Eleven placeholders; the last takes the extra data.
            plainUrl = "https://pay.vendor.example/Platform/payment/index?app_key=%s&access_token=%s&app_name=%s&product_name=%s&cost=%s&request_from=%s&callback_url=%s&amount=%s&currency=%s&card_mode=%s&extra_data=%s";
            args[10] = this.extraData;

            String encodedArg0 = encodeParam(args[0]);
            String encodedArg1 = encodeParam(args[1]);
            String encodedArg2 = encodeParam(args[2]);
            String encodedArg3 = encodeParam(args[3]);
            String encodedArg4 = encodeParam(args[4]);
            String encodedArg5 = encodeParam(args[5]);
            String encodedArg6 = encodeParam(args[6]);
            String encodedArg7 = encodeParam(args[7]);
            String encodedArg8 = encodeParam(args[8]);
            String encodedArg9 = encodeParam(args[9]);
            String encodedExtra = encodeParam(this.extraData);
            plainUrl = String.format(plainUrl, encodedArg0, encodedArg1, encodedArg2, encodedArg3, encodedArg4,
                    encodedArg5, encodedArg6, encodedArg7, encodedArg8, encodedArg9, encodedExtra);
        }

        return plainUrl;
    }

    /**
     * Returns "" for null or empty input, otherwise the UTF-8 form encoding, so "a&b" becomes
     * a%26b; if the encoding were refused, the raw string would be returned, because result is set
     * before encode.
     */
    private static String encodeParam(String str) {
        String result = str;
        if (!TextUtils.isEmpty(str)) {
            try {
                result = str;
                result = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * The response goes to ProductsCallback, which continues with handleProducts or reports
     * failure.
     */
    private void requestProducts() {
        HttpCallback callback = new ProductsCallback(this);
        ServerApi.getPaymentProducts(this.accessToken, callback);
    }

    /**
     * With an order id present the order is reported; otherwise failure is reported, which in mode
     * 2 reaches onFailure with a null message.
     */
    final void submitOrder() {
        if (!TextUtils.isEmpty(orderId)) {
            notifyOrder(orderId, orderChannel);
        } else {
            notifyFailure();
        }
    }

    @Override
    protected void startPay(Activity activity, int productId, String extraData, String accessToken) {
        this.activity = activity;
        this.productId = productId;
        this.extraData = extraData;
        this.accessToken = accessToken;
        requestProducts();
        Log.e("tag_jdoe", "doBuy....");
    }

    @Override
    public boolean onBackPressed() {
        submitOrder();
        return true;
    }

    final void handleProducts() {
        // Nothing to do if called before products are stored.
        if (this.products == null) {
            return;
        }
        if (mode == 1) {
            ArrayList<PayItem> arrayList = new ArrayList<PayItem>();
            for (ApiPaymentProducts.ProductItem item : this.products.products) {
                PayItem payItem = new PayItem();
                payItem.productId = item.productId;
                // productTitle is the default name; a non-empty productName below replaces it.
                payItem.productName = item.productTitle;
                payItem.cost = item.cost;

                // item.amount + "" is never empty (null gives "null"), so amount is always copied
                // here; a non-empty productPrice later replaces it.
                if (!TextUtils.isEmpty(item.amount + "")) {
                    payItem.amount = item.amount;
                }
                if (!TextUtils.isEmpty(item.currency)) {
                    payItem.currency = item.currency;
                }
                if (!TextUtils.isEmpty(item.supportCard)) {
                    payItem.cardMode = item.supportCard;
                }
                if (!TextUtils.isEmpty(item.productName)) {
                    payItem.productName = item.productName;
                }
                if (!TextUtils.isEmpty(item.productPrice)) {
                    payItem.amount = item.productPrice;
                }
                arrayList.add(payItem);
            }
            // Empty only if the product array is empty, which ProductsCallback already rejects.
            if (arrayList.isEmpty()) {
                notifyFailure();
            } else {
                notifyProducts(arrayList.toArray(new PayItem[arrayList.size()]));
            }
        } else if (mode == 2) {
            // Mode 2, the one begin sets, opens the web pay page.
            openWebPay();
        }
    }
}
