/*
 * Base for payment flows: begin stores the listener, sets the mode to 2 and hands off to the
 * subclass's startPay. Subclasses report back only through the notify helpers, each of which skips
 * a null listener and, except for dismissal, also checks the mode. Back presses and activity
 * results return false unless a subclass handles them.
 */
package com.evdetix;

import android.app.Activity;
import android.content.Intent;

import com.mirazo.tvremotecontrol.widget.PayItem;

public abstract class PayTask {
    private PayListener listener;
    protected int mode;

    public final void begin(Activity activity, int productId, String extraData, String accessToken, PayListener listener) {
        // In mode 2, notifyResult goes to onFailure and notifyOrder is let through; onSuccess and
        // product lists need mode 1, which begin does not set.
        this.mode = 2;
        this.listener = listener;
        startPay(activity, productId, extraData, accessToken);
    }


    protected abstract void startPay(Activity activity, int productId, String extraData, String accessToken);

    public void reset() {
    }

    protected final void notifyFailure() {
        // In mode 2 this reaches onFailure with a null message.
        notifyResult(null);
    }

    protected final void notifyResult(String message) {
        if (listener != null) {
            if (mode == 1) {
                listener.onSuccess();
            } else if (mode == 2) {
                listener.onFailure(message);
            }
        }
    }

    protected final void notifyOrder(String orderId, int channel) {
        if ((listener != null) && (mode == 2)) {
            listener.onOrderSubmitted(orderId, channel);
        }
    }

    protected final void notifyProducts(PayItem[] items) {
        if ((listener != null) && (mode == 1)) {
            listener.onProductList(items);
        }
    }


    protected final void notifyDismissed() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
