/*
 * Handles the payment product response: a null result, the wrong data type, a non-success status,
 * or a null or empty product array reports failure; otherwise the products are stored on the task
 * and handleProducts continues the flow.
 */
package com.evdetix;

import com.mirazo.tvremotecontrol.models.api.ApiPaymentProducts;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class ProductsCallback implements HttpCallback
{
  ProductsCallback(WebPayTask payTask) {
	  this.owner = payTask;
  }

  final WebPayTask owner;

  @Override
  public void onResult(HttpResult result)
  {
    if ((result == null) || (!(result.data instanceof ApiPaymentProducts))) {
    	owner.notifyFailure();
      return;
    }
    ApiPaymentProducts products = (ApiPaymentProducts)result.data;
    if (("success".equals(products.status)) && (products.products != null) && (products.products.length > 0)) {
    	owner.products = products;
    	owner.handleProducts();
    }
    else
    	owner.notifyFailure();
  }


}
