/*
 * Keeps VideoInfo objects by id for one hour, timed in whole epoch seconds. A repeat putVideoInfo
 * merges into the stored object and refreshes its time. getVideoInfo removes an entry that is an
 * hour old or older and returns null for it.
 */
package com.mirazo.tvremotecontrol.data;

import android.util.SparseArray;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

public class VideoInfoCache {
	private static SparseArray<VideoInfoEntry> videoInfoCache = new SparseArray<VideoInfoEntry>();

	public static VideoInfo getVideoInfo(int videoId) {
		VideoInfoEntry entry = videoInfoCache.get(videoId);
		if (entry != null) {
			// For example, an entry stored at second 1000 is returned up to second 4599 and
			// removed from second 4600.
			int ts = (int) (System.currentTimeMillis() / 1000)
					- 3600;
			if (entry.timestamp > ts) {
				return entry.info;
			} else {
				videoInfoCache.remove(videoId);
			}
		}
		return null;
	}

	public static void clearAll() {
		videoInfoCache.clear();
	}

	public static void putVideoInfo(VideoInfo info) {
		if (info != null) {
			VideoInfoEntry entry = videoInfoCache.get(info.id);
			if (entry == null) {
				entry = new VideoInfoEntry();
				entry.info = info;
				videoInfoCache.put(info.id, entry);
			} else {
				entry.info.merge(info);
			}
			entry.timestamp = (int) (System.currentTimeMillis() / 1000);
		}
	}
}
