/*
 * Turns the payment task's callbacks into the fragment's outcome methods, each of which notifies
 * the registered PayOrder, hides the progress dialog and finishes the activity.
 */
package com.mirazo.tvremotecontrol.account;

import com.evdetix.PayListener;
import com.mirazo.tvremotecontrol.widget.PayItem;
import com.mirazo.tvremotecontrol.utils.RequestDispatcher;

class PaymentResultListener implements PayListener {
	final PayFragment fragment;

	PaymentResultListener(PayFragment dialog) {
		this.fragment = dialog;
	}

	@Override
	public void onSuccess() {
		fragment.notifySuccess(null);
	}

	@Override
	public void onFailure(String orderId) {
		fragment.notifySuccess(orderId);
	}

	@Override
	public void onOrderSubmitted(String orderId, int payItemId) {
		// Hands the submitted order to RequestDispatcher with both item ids, the extra data and
		// the registered PayOrder before the flow is closed.
		RequestDispatcher.submitRequest(orderId, payItemId, fragment.payItemId, fragment.extraData,
				fragment.getOrder(fragment.listenerId));
		fragment.notifyFailure();
	}

	@Override
	public void onProductList(PayItem[] items) {
	}

	@Override
	public void onDismissed() {
		fragment.dismissDialog();
	}
}
