/*
 * Parses JSON text into an instance of a given class using fastjson.
 */
package com.bravovio.json;

import com.alibaba.fastjson.JSON;

public class CustomJsonCodec {

	/**
	 * Maps the JSON object's members onto the class's fields by name.
	 */
	public static Object parse(String body, Class clazz) {
		return JSON.parseObject(body, clazz);
	}
}
