/*
 * Fetches the category list on a worker, then either keeps it in CategoryCacheManager under this
 * task's id or withdraws the pending request, and finally broadcasts whether it succeeded. A
 * response whose items array is null or empty counts as a failure, the same as an ApiException.
 * Listeners therefore see success only when at least one category was stored.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.data.CategoryCacheManager;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.Categories;
import com.bravovio.worker.WorkerTask;

class CategoriesTask extends WorkerTask {
    public CategoriesTask(Context context){
        super(context);
    }

    @Override
    public void execute(){
        Categories categories = null;
        try{
            categories = VideoApi.getInstance().getCategories();
            // An empty result is turned into null so that the cache step and the broadcast treat
            // it exactly like a failed call.
            if (categories != null && (categories.items == null || categories.items.length <= 0)){
                categories = null;
            }
        }catch (ApiException ex){
        }

        if (categories != null){
            CategoryCacheManager.storeCategories(this.taskId, categories);
        }else{
            CategoryCacheManager.removeCategoryRequest(this.taskId);
        }

        Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_category_finish");
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", categories != null);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
