/*
 * Keeps one FilterCache per video type, keyed by a CacheKey with only the type set. getFilters
 * creates the entry on first use and returns its value, starting a load while it is empty. The
 * task then reports back through storeFilters or removeFilterRequest with its request id, and
 * replies for a type with no entry are dropped.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.service.types.FilterList.FilterItem;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.bravovio.App;

import java.util.Hashtable;

public class FilterCacheManager {
	private static Hashtable<CacheKey, FilterCache> filterCaches = new Hashtable<CacheKey, FilterCache>();

	public static void clearAll() {
		// Entries are emptied rather than removed, and their pending ids are reset, so replies
		// carrying an earlier request id are ignored.
		for (CacheKey key : filterCaches.keySet()) {
			filterCaches.get(key).clear();
		}
	}

	public static void removeFilterRequest(String type, int pid) {
		CacheKey key = new CacheKey(type, -1, -1, null, null);
		FilterCache cache = filterCaches.get(key);
		if (cache != null) {
			cache.cancelRequest(pid);
		}
	}

	public static void storeFilters(String type, int pid, FilterItem[] areas,
			FilterItem[] years, FilterItem[] tags) {
		CacheKey key = new CacheKey(type, -1, -1, null, null);
		FilterCache cache = filterCaches.get(key);
		if (cache != null) {
			// Stored as [areas, years, tags], so callers of getFilters index the result in that
			// order.
			FilterItem[][] value = new FilterItem[][] { areas, years, tags };
			cache.setResult(pid, value);
		}
	}

	public static FilterItem[][] getFilters(Context context, String type) {
		FilterItem[][] result;
		// A null context returns null without creating an entry or starting a load.
		if (context == null) {
			result = null;
		} else {
			CacheKey key = new CacheKey(type, -1, -1, null, null);
			FilterCache cache = filterCaches.get(key);
			if (cache == null) {
				cache = new FilterCache(key);
				filterCaches.put(key, cache);
			}
			result = cache.getValue(context);
		}
		return result;
	}

	static int startFilterRequest(Context context, CacheKey key) {
		int result = -1;
		if (key != null) {
			if (!App.networkAvailable) {
				Intent intent = new Intent(
						"com.qianxun.tvremotecontrol.intent.action.get_filter_cache");
				intent.putExtra("type", key.type);
				intent.putExtra("success", false);
				context.sendBroadcast(intent);
			} else {
				result = VideoTaskFactory.createFilterTask(
						context, key.type).start();
			}
		}
		return result;
	}
}
