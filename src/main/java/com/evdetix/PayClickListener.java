/*
 * Click listener for the pay page's back button; each click submits the current order, or reports
 * failure, through the owning task.
 */
package com.evdetix;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final WebPayTask owner;

    PayClickListener(WebPayTask payTask) {
        this.owner = payTask;
    }

    @Override
    public void onClick(View view) {
        owner.submitOrder();
    }
}
