/*
 * fastjson model of a payment product list: a status string and a "data" array of product items.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiPaymentProducts {
	@JSONType
	public static class ProductItem {
		/**
		 * These defaults stay when the JSON omits a key: 0 for numbers, empty strings and "0" for
		 * support_card, while product_name and product_price stay null.
		 */
		@JSONField(name = "id")
		public int productId = 0;

		@JSONField(name = "name")
		public String productTitle = "";

		@JSONField(name = "cost")
		public int cost = 0;

		@JSONField(name = "product_name")
		public String productName;

		@JSONField(name = "product_price")
		public String productPrice;

		@JSONField(name = "amount")
		public String amount = "";

		@JSONField(name = "currency")
		public String currency = "";

		@JSONField(name = "support_card")
		public String supportCard = "0";
	}

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public ProductItem[] products;
}
