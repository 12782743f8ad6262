/*
 * fastjson maps a reply's status and data.nickname onto these fields; other keys are not mapped.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiUserInfo {
	@JSONType
	public static class UserInfo {
		@JSONField(name = "nickname")
		public String nickName;
	}

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public UserInfo userInfo;
}
