/*
 * Receives the PayTask from PayLauncher. A null task closes the progress dialog and the activity;
 * otherwise the fragment stores the task and starts it with its order details and result listener.
 */
package com.mirazo.tvremotecontrol.account;

import com.evdetix.PayTask;
import com.evdetix.PayTaskListener;

class PaymentLoadListener implements PayTaskListener {
	final PayFragment fragment;

	PaymentLoadListener(PayFragment dialog) {
		this.fragment = dialog;
	}

	@Override
	public void onTaskReady(PayTask task) {
		if (task == null) {
			fragment.dismissDialog();
			fragment.getActivity().finish();
		} else {
			fragment.payment = task;
			fragment.payment.begin(fragment.getActivity(), fragment.payItemId, fragment.extraData, fragment.gameToken,
					fragment.payCallback);
		}
	}
}
