/*
 * fastjson model for a response that carries only a "status" field.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiChangePassword {
	@JSONField(name = "status")
	public String status;

}
