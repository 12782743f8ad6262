/*
 * Owns the single CategoryCache and provides static hooks that let a loading task deliver or
 * cancel its result by request id. Without network no task starts: a failure broadcast is sent at
 * once and -1 is returned, so the next getValue call tries again.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.service.types.Categories;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.bravovio.App;

public class CategoryCacheManager {
	private static CategoryCache cache = new CategoryCache();
	
	public static void clearCategories() {
		cache.clear();
	}
	
	public static void removeCategoryRequest(int pid) {
		cache.cancelRequest(pid);
	}
	
	public static void storeCategories(int pid, Categories value) {
		cache.setResult(pid, value);
	}
	
	static int startCategoryRequest(Context context) {
		int result = -1;
		if (!App.networkAvailable) {
			Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_category_finish");
			intent.putExtra("success", false);
			context.sendBroadcast(intent);
		} else {
			result = VideoTaskFactory.createCategoriesTask(context).start();
		}
		return result;
	}

}
