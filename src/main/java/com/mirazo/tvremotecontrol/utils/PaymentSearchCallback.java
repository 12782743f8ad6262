/*
 * Handles the reply to a payment lookup. It holds the order id, channel and PayOrder callback, and
 * calls onSuccess only when the reply is an ApiSearchPayment whose status is "success" and whose
 * result is non-zero.
 */
package com.mirazo.tvremotecontrol.utils;

import com.mirazo.tvremotecontrol.listeners.PayOrder;
import com.mirazo.tvremotecontrol.models.api.ApiSearchPayment;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

/**
 * Reports success to the order only when the server marks the payment as made (data not 0).
 */
class PaymentSearchCallback implements HttpCallback {
	final String orderId;
	final int channel;
	final PayOrder order;

	PaymentSearchCallback(String orderId, int channel, PayOrder order) {
		this.orderId = orderId;
		this.channel = channel;
		this.order = order;
	}

	@Override
	public void onResult(HttpResult result) {
		// A null result or data of another type is ignored, and no failure is reported to the
		// order.
		if (result != null && result.data instanceof ApiSearchPayment) {
			ApiSearchPayment payment = (ApiSearchPayment) result.data;
			if ("success".equals(payment.status) && payment.result != 0 && order != null) {
				// The stored channel is passed as the platform argument of onSuccess.
				order.onSuccess(channel, orderId);
			}
		}
	}
}
