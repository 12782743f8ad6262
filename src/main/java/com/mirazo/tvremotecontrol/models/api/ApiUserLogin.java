/*
 * fastjson model of a login response with a status, a message, a long timestamp and an
 * access_token, plus an empty nested UserInfo type.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiUserLogin {
	@JSONType
	public static class UserInfo {
	}

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "message")
	public String message;

	@JSONField(name = "timestamp")
	public long timestamp;

	@JSONField(name = "access_token")
	public String accessToken;
}
