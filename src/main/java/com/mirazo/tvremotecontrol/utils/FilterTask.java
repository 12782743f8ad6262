/*
 * Fetches the year, area and tag filters for one type and caches all three together, or withdraws
 * the pending request if any of them is missing. It broadcasts the type along with the outcome so
 * receivers can look up the matching cached filters.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.data.FilterCacheManager;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.FilterList;
import com.bravovio.worker.WorkerTask;

class FilterTask extends WorkerTask {
    private String type;

    public FilterTask(Context context, String type){
        super(context);
        this.type = type;
    }

    @Override
    public void execute(){
        FilterList[] result = null;
        try{
            VideoApi api = VideoApi.getInstance();
            // The three calls run in order. An ApiException from any of them means the array is
            // never assigned, so result stays null and a partial set is never cached.
            result = new FilterList[]{
                    api.getYearFilters(this.type),
                    api.getAreaFilters(this.type),
                    api.getTagFilters(this.type)
            };
            if (result[0] == null || result[1] == null || result[2] == null) {
                result = null;
            }
        }catch (ApiException ex){
            // do nothing
        }
        if (result != null){
            // Indices 0, 1 and 2 hold year, area and tag, matching the order in which the array
            // was built.
            FilterCacheManager.storeFilters(type, this.taskId, result[0].items, result[1].items, result[2].items);
        }else{
            FilterCacheManager.removeFilterRequest(this.type, this.taskId);
        }

        Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_filter_cache");
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", result != null);
        bundle.putString("type", this.type);
        intent.putExtras(bundle);
        this.context.sendBroadcast(intent);
    }
}
