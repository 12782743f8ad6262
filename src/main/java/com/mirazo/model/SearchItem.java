/*
 * fastjson maps one search row's snake_case keys. Each line pairs a type number with a string
 * value, so a reader picks the format by the type.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * One search row. A line type says what its value holds: 1 play count, 2 rating, 4 episode count,
 * 5 minutes, other types plain text.
 */
@JSONType
public class SearchItem {
	@JSONField(name = "title")
	public String title;

	@JSONField(name = "image_url")
	public String imageUrl;

	@JSONField(name = "line1_type")
	public int line1Type;

	/**
	 * E.g. type 5 with value "90" means 90 minutes.
	 */
	@JSONField(name = "line1_value")
	public String line1Value;

	@JSONField(name = "line2_type")
	public int line2Type;

	@JSONField(name = "line2_value")
	public String line2Value;

	@JSONField(name = "play_url")
	public String playUrl;

	@JSONField(name = "url")
	public String url;
}
