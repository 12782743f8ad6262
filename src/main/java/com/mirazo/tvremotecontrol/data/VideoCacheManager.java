/*
 * Maps CacheKeys to VideoListCache entries, one per filter combination or category, and routes
 * replies from loading tasks back to them by key and request id. getVideos creates an entry on
 * first use and returns its list, which starts the first page load while it is empty.
 * refreshVideos asks an existing entry for its next page. startVideoRequest picks the category
 * task when the key has a category and the paged list task otherwise. Without network it instead
 * broadcasts a failure carrying every key field and returns -1.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.bravovio.App;

import java.util.ArrayList;
import java.util.Hashtable;

public class VideoCacheManager {
	private static Hashtable<CacheKey, VideoListCache> videoCaches = new Hashtable<CacheKey, VideoListCache>();

	/**
	 * Returns -1 when no entry exists for these filters, and otherwise the entry's total, which is
	 * also -1 until a reply arrives or after a clear.
	 */
	public static int getVideoCount(String type, int order, int tag,
			String year, String area) {
		CacheKey key = new CacheKey(type, order, tag, year, area);
		VideoListCache cache = videoCaches.get(key);
		return cache == null ? -1 : cache.getTotal();
	}

	public static ArrayList<VideoInfo> getVideos(Context context, String type,
			int order, int tag, String year, String area) {
		CacheKey key = new CacheKey(type, order, tag, year, area);
		VideoListCache cache = videoCaches.get(key);
		if (cache == null) {
			cache = new VideoListCache(key);
			videoCaches.put(key, cache);
		}
		return cache.getValue(context);
	}

	/**
	 * Empties each entry in place and resets its page to 0, so the next load starts from the first
	 * page.
	 */
	public static void clearAll() {
		for (CacheKey key : videoCaches.keySet()) {
			videoCaches.get(key).clear();
		}
	}

	public static void cancelCategoryVideoRequest(int categoryId, int pid) {
		CacheKey key = new CacheKey(categoryId);
		VideoListCache cache = videoCaches.get(key);
		if (cache != null) {
			cache.cancelRequest(pid);
		}
	}

	/**
	 * Category replies are matched by a key holding only the category id, and categories with no
	 * entry are ignored.
	 */
	public static void storeSearchResult(int categoryId, int pid,
			VideoSearchResult result) {
		CacheKey key = new CacheKey(categoryId);
		VideoListCache cache = videoCaches.get(key);
		if (cache != null) {
			cache.onVideoSearchResult(pid, result);
		}
	}

	/**
	 * Only cancels the pending request for pid.
	 */
	public static void cancelVideoRequest(String type, int order, int tag,
			String year, String area, int pid) {
		CacheKey key = new CacheKey(type, order, tag, year, area);
		VideoListCache cache = videoCaches.get(key);
		if (cache != null) {
			cache.cancelRequest(pid);
		}
	}

	public static void storeApiResult(String type, int order, int tag,
			String year, String area, int pid, ApiVideoResult result) {
		CacheKey key = new CacheKey(type, order, tag, year, area);
		VideoListCache cache = videoCaches.get(key);
		if (cache != null) {
			cache.onApiVideoResult(pid, result);
		}
	}

	static int startVideoRequest(Context context, CacheKey key, int page) {
		int result = -1;
		if (key != null) {
			if (!App.networkAvailable) {
				Intent intent = new Intent(
						"com.qianxun.tvremotecontrol.intent.action.get_video_cache");
				intent.putExtra("type", key.type);
				intent.putExtra("order", key.order);
				intent.putExtra("tag", key.tag);
				intent.putExtra("area", key.area);
				intent.putExtra("year", key.year);
				intent.putExtra("category", key.category);
				intent.putExtra("success", false);
				context.sendBroadcast(intent);
			} else {
				// The category task is given no page number; only the filtered list task receives
				// the page.
				if (key.category >= 0) {
					result = VideoTaskFactory.createCategoryVideosTask(context,
							key.category).start();
				} else {
					result = VideoTaskFactory.createVideoListTask(context, key.type,
							key.order, key.tag, key.area, key.year, page).start();
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing for a key with no entry, and nothing while that entry still has a request
	 * pending.
	 */
	public static void refreshVideos(Context context, String type, int order,
			int tag, String year, String area) {
		CacheKey key = new CacheKey(type, order, tag, year, area);
		VideoListCache cache = videoCaches.get(key);
		if (cache != null) {
			cache.loadVideos(context);
		}
	}
}
