/*
 * Loads one page of videos for a type, filtered by order, tag, area and year. It then caches the
 * result in VideoCacheManager under those keys, or cancels the matching pending request. The
 * success flag also goes to TvUtils.switchHost, and a broadcast carries every filter value so
 * receivers can match it to their own query.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.data.VideoCacheManager;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.bravovio.worker.WorkerTask;

public class VideoListTask extends WorkerTask {
    private int page;
    private int order;
    private int tag;
    private String area;
    private String type;
    private String year;

    public VideoListTask(Context context, String type, int order, int tag, String area, String year, int page) {
        super(context);
        this.type = type;
        this.order = order;
        this.tag = tag;
        this.area = area;
        this.year = year;
        // A page of 0 is sent as -1; any other value passes through unchanged, so 2 stays 2.
        this.page = (page == 0) ? -1 : page;
    }

    @Override
    public void execute() {
        ApiVideoResult result = null;
        try {
            // The -1 between tag and area is fixed here and is not part of the cache key.
            result = VideoApi.getInstance().getVideos(this.type, this.order, this.tag, -1, this.area, this.year, this.page);
        } catch (ApiException e) {
            result = null;
        }
        // switchHost receives the success flag on every run, before the cache is updated.
        TvUtils.switchHost(result != null);
        if (result != null) {
            // The page number is not passed to the cache, so results are keyed only by type,
            // order, tag, year and area.
            VideoCacheManager.storeApiResult(this.type, this.order, this.tag, this.year, this.area, this.taskId, result);
        } else {
            VideoCacheManager.cancelVideoRequest(this.type, this.order, this.tag, this.year, this.area, this.taskId);
        }
        Intent resultIntent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_video_cache");
        resultIntent.putExtra("success", result != null);
        resultIntent.putExtra("type", this.type);
        resultIntent.putExtra("order", this.order);
        resultIntent.putExtra("tag", this.tag);
        resultIntent.putExtra("year", this.year);
        resultIntent.putExtra("area", this.area);
        this.context.sendBroadcast(resultIntent);
    }
}
