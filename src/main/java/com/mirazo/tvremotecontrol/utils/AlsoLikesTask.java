/*
 * Fetches related videos for one VideoInfo on a worker queue and reports the outcome by broadcast.
 * On success it stores the list in the given VideoInfo's relatedVideos and adds the video id to
 * the broadcast. Every broadcast carries the task id and a success flag, so a receiver can match
 * it to the task it submitted.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;
import com.bravovio.worker.WorkerTask;

public class AlsoLikesTask extends WorkerTask {

    private VideoInfo videoInfo;

    public AlsoLikesTask(final Context context, final VideoInfo videoInfo) {
        super(context);
        this.videoInfo = videoInfo;
    }

    @Override
    public void execute() {
        VideoSearchResult result = null;
        try {
            // An ApiException is swallowed and leaves result null, so a failed request is reported
            // as success false instead of being thrown.
            result = VideoApi.getInstance().getAlsoLikes(videoInfo.id);
        } catch(ApiException ignore) {}
        final Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_also_likes_finish");
        final Bundle bundle = new Bundle();
        bundle.putInt("task_id", taskId);
        bundle.putBoolean("success", result != null);
        if(result != null) {
            // Writes into the caller's VideoInfo object, so any holder of it sees the list by the
            // time the broadcast arrives.
            videoInfo.relatedVideos = result.videos;
            bundle.putInt("video_id", videoInfo.id);
        }
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
