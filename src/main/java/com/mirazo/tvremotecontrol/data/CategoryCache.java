/*
 * Single cache entry for the category list, which delegates loading to
 * CategoryCacheManager.startCategoryRequest.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;

import com.mirazo.tvremotecontrol.service.types.Categories;

class CategoryCache extends CacheEntry<Categories> {

	@Override
	public int startRequest(Context context) {
		return CategoryCacheManager.startCategoryRequest(context);
	}

}
