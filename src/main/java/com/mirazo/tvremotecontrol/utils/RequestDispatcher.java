/*
 * Looks up an order through ServerApi.searchPayments, stamped with the current time in whole
 * seconds. A PaymentSearchCallback holding the order id, channel and PayOrder handles the reply.
 */
package com.mirazo.tvremotecontrol.utils;

import com.api.ServerApi;
import com.mirazo.tvremotecontrol.listeners.PayOrder;

/**
 * Asks the payment server about a submitted order and tells the order's caller when it is paid.
 */
public class RequestDispatcher {

	public static void submitRequest(String orderId, int channel, int payItemId, String extraData, PayOrder order) {
		ServerApi.searchPayments(orderId, (int) (System.currentTimeMillis() / 1000L),
				new PaymentSearchCallback(orderId, channel, order));
	}
}
