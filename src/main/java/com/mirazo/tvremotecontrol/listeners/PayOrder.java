/*
 * Callback for the end of a payment: success gives the platform and the order id, and a result or
 * failure gives the pay item id with its extra data.
 */
package com.mirazo.tvremotecontrol.listeners;

/**
 * Told how a payment started through LoginHelper.startPayActivity ended.
 */
public interface PayOrder {
    void onSuccess(int platform, String orderId);

    void onResult(int payItemId, String extraData, String orderId);

    void onFailure(int payItemId, String extraData);
}
