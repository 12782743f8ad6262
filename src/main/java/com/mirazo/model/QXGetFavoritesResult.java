/*
 * fastjson maps the TV's snake_case keys onto the favorites array; numbers missing from the JSON
 * stay 0.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The TV's favorites (getQXFavorites); clearQXFavorites answers with the status only.
 */
@JSONType
public class QXGetFavoritesResult {
	@JSONType
	public static class FavoriteItem {
		@JSONField(name = "video_id")
		public int videoId;

		@JSONField(name = "video_type")
		public String videoType;

		@JSONField(name = "title")
		public String title;

		@JSONField(name = "image_url")
		public String imageUrl;

		@JSONField(name = "play_count")
		public int playCount;

		/**
		 * In seconds, for movies.
		 */
		@JSONField(name = "duration")
		public int duration;

		@JSONField(name = "episode_count")
		public int episodeCount;

		@JSONField(name = "update_info")
		public String updateInfo;
	}

	/**
	 * ClearFavoritesHttpCallback compares this with "success"; any other value, or a missing
	 * result, reports false.
	 */
	@JSONField(name = "status")
	public String status;

	/**
	 * Null when the reply has no favorites key, as in the answer to a clear.
	 */
	@JSONField(name = "favorites")
	public FavoriteItem[] favorites;
}
