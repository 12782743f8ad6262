/*
 * fastjson-annotated model that only holds a nested MessageData type with no fields.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiPushMessages {

	@JSONType
	public static class MessageData {
	}
}
