/*
 * Callbacks a pay task uses to report success, failure, a submitted order, a product list and
 * dismissal.
 */
package com.evdetix;

import com.mirazo.tvremotecontrol.widget.PayItem;

public interface PayListener {
    void onSuccess();

    void onFailure(String message);

    void onOrderSubmitted(String orderId, int channel);

    void onProductList(PayItem[] productItems);

    void onDismissed();
}
