/*
 * Empties the category, video list, video info and filter caches in one call.
 */
package com.mirazo.tvremotecontrol.data;

public class CacheManager {
	
	public static void clearAll() {
		CategoryCacheManager.clearCategories();
		VideoCacheManager.clearAll();
		VideoInfoCache.clearAll();
		FilterCacheManager.clearAll();
	}

}
