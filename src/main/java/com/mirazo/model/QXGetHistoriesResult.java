/*
 * fastjson maps each history's snake_case keys; episode_number is read as text and episode_index
 * as a number.
 */
package com.mirazo.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * The TV's play histories (getQXHistories); clearQXHistories answers with the status only.
 */
@JSONType
public class QXGetHistoriesResult {
	@JSONType
	public static class HistoryItem {
		@JSONField(name = "video_id")
		public int videoId;

		@JSONField(name = "video_type")
		public String videoType;

		@JSONField(name = "title")
		public String title;

		@JSONField(name = "image_url")
		public String imageUrl;

		@JSONField(name = "episode_index")
		public int episodeIndex;

		@JSONField(name = "episode_number")
		public String episodeNumber;

		/**
		 * In milliseconds.
		 */
		@JSONField(name = "last_position")
		public int lastPosition;

		@JSONField(name = "play_url")
		public String playUrl;
	}

	/**
	 * ClearHistoriesHttpCallback reports true only when this is "success".
	 */
	@JSONField(name = "status")
	public String status;

	@JSONField(name = "histories")
	public HistoryItem[] histories;
}
