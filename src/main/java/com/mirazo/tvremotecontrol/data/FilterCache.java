/*
 * Cache entry holding the area, year and tag filter arrays for one video type, with loading done
 * through FilterCacheManager.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;

import com.mirazo.tvremotecontrol.service.types.FilterList.FilterItem;

class FilterCache extends CacheEntry<FilterItem[][]>{
	CacheKey key;
	
	FilterCache(CacheKey key) {
		this.key = key;
	}
	
	@Override
	public int startRequest(Context context) {
		return FilterCacheManager.startFilterRequest(context, key);
	}

}
