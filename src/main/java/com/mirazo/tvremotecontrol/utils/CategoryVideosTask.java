/*
 * Loads the videos of one category on a worker, then either stores them in VideoCacheManager keyed
 * by category and task id or cancels that pending request. It broadcasts the outcome together with
 * the category id so receivers can tell which category finished. An ApiException leaves the result
 * null and is handled as a failure. Unlike CategoriesTask, an empty result is still stored.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.data.VideoCacheManager;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;
import com.bravovio.worker.WorkerTask;

class CategoryVideosTask extends WorkerTask {
    private int categoryId;

    public CategoryVideosTask(Context context, int categoryId){
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    public void execute(){
        VideoSearchResult result = null;
        try{
            result = VideoApi.getInstance().getCategoryVideos(this.categoryId);
        }catch (ApiException ex){
        }

        if (result != null){
            VideoCacheManager.storeSearchResult(this.categoryId, this.taskId, result);
        }else{
            VideoCacheManager.cancelCategoryVideoRequest(this.categoryId, this.taskId);
        }

        Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_video_cache");
        intent.putExtra("success", result != null);
        intent.putExtra("category", this.categoryId);
        context.sendBroadcast(intent);
    }
}
