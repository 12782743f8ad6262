/*
 * fastjson model that reads the "data" value as an int result, next to the status.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiSearchPayment {
	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public int result;
}
