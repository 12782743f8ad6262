/*
 * Hosts one payment flow inside an otherwise empty, transparent view. onCreateView reads the order
 * details from the arguments, shows a cancelable progress dialog and asks PayLauncher for a
 * PayTask. PaymentLoadListener stores and starts that task, and PaymentResultListener and
 * PayCancelListener end the flow through notifySuccess, notifyFailure or a cancel report. While a
 * task exists, activity results and the back key are routed to it.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdetix.PayLauncher;
import com.evdetix.PayListener;
import com.evdetix.PayTask;
import com.mirazo.tvremotecontrol.listeners.PayOrder;
import com.mirazo.tvremotecontrol.utils.TvUtils;

public class PayFragment extends BaseFragment {
	/**
	 * Registry key of the PayOrder to notify; -1 when the arguments carry none.
	 */
	int listenerId;
	int payItemId;
	String extraData;
	String gameToken;

	PayTask payment;

	PayListener payCallback = new PaymentResultListener(this);

	void notifySuccess(String orderId) {
		PayOrder order = getOrder(listenerId);
		if (order != null) {
			order.onResult(payItemId, extraData, orderId);
		}
		dismissDialog();
		// The fragment may already be detached when a payment callback arrives, so the activity is
		// checked first.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	final void notifyFailure() {
		PayOrder order = getOrder(listenerId);
		if (order != null) {
			order.onFailure(payItemId, extraData);
		}
		dismissDialog();
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	final PayOrder getOrder(int listenerId) {
		return (PayOrder) BaseFragment.lookup(listenerId);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (payment == null) {
			return false;
		} else {
			if (!payment.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			// Consumed whenever a task exists, even when the task itself did not handle the
			// result.
			return true;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (payment != null && payment.onBackPressed()) {
					return true;
				}
				break;
			}
		}
		return super.handleKeyEvent(event);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.TRANSPARENT);

		Bundle args = getArguments();
		if (args != null) {
			listenerId = args.getInt("listener_id", -1);
			payItemId = args.getInt("pay_item_id");
			extraData = args.getString("extra_data");
			gameToken = args.getString("game_token");

			// Listeners always receive a non-null extra string.
			if (extraData == null) {
				extraData = "";
			}

			showProgress(TvUtils.loadStringProperty(getActivity(), "paying"), true, new PayCancelListener(this));
			PayLauncher.launch(new PaymentLoadListener(this));
		} else {
			getActivity().finish();
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// Once the key is dropped here, a callback arriving later finds no PayOrder.
		unregister(listenerId);
		if (payment != null) {
			payment.reset();
			payment = null;
		}
		super.onDestroyView();
	}
}
