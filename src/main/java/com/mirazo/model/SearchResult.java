/*
 * fastjson fills two lists of SearchItem, a total count across all pages, and the named person's
 * id; the people object stays null when that key is absent.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

import java.util.List;

/**
 * One page of search results, the related videos, the total, and the person the word names.
 */
@JSONType
public class SearchResult {
	@JSONType
	public static class People {
		@JSONField(name = "id")
		public int id;
	}

	@JSONField(name = "data")
	public List<SearchItem> data;

	@JSONField(name = "related")
	public List<SearchItem> related;

	@JSONField(name = "total_count")
	public int totalCount;

	@JSONField(name = "people")
	public People people;
}
