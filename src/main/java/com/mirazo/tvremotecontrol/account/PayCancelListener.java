/*
 * Runs when the user cancels the payment progress dialog: reports the result with a null order id
 * to the registered PayOrder, if there is one, then closes the activity.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.DialogInterface;

import com.mirazo.tvremotecontrol.listeners.PayOrder;

class PayCancelListener implements DialogInterface.OnCancelListener {
	final PayFragment dialog;

	PayCancelListener(PayFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PayOrder order = this.dialog.getOrder(this.dialog.listenerId);
		if (order != null) {
			order.onResult(this.dialog.payItemId, this.dialog.extraData, null);
		}
		this.dialog.getActivity().finish();
	}
}
