/*
 * fastjson reads status and the data array; each item gives a title, an image, a detail_url and a
 * line1 object whose text comes from its own text key.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The video collections of the home page.
 */
@JSONType
public class QXHomePageVideoCollectionsResult {
	@JSONType
	public static class QXHomePageVideoCollectionsResultLine {
		@JSONField(name = "text")
		public String text;
	}

	@JSONType
	public static class QXHomePageVideoCollectionsResultItem {
		@JSONField(name = "title")
		public String title;

		@JSONField(name = "image")
		public String image;

		@JSONField(name = "detail_url")
		public String detailUrl;

		/**
		 * Null when the item has no line1 object.
		 */
		@JSONField(name = "line1")
		public QXHomePageVideoCollectionsResultLine line1;
	}

	@JSONField(name = "status")
	public String status;

	@JSONField(name = "data")
	public QXHomePageVideoCollectionsResultItem[] items;
}
