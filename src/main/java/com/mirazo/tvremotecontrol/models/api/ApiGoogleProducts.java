/*
 * fastjson-annotated model that only holds a nested ProductItem type with no fields.
 */
package com.mirazo.tvremotecontrol.models.api;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType
public class ApiGoogleProducts {
	@JSONType
	public static class ProductItem {
	}
}
