/*
 * Static cache of people lists by video id. getPeopleList returns a cached list, or queues one
 * PeopleTask for a video not yet cached or loading. When that task runs it fetches the list,
 * stores it through store and broadcasts the outcome. Both arrays are touched only in synchronized
 * static methods.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.types.PeopleList;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerScheduler;
import com.bravovio.worker.WorkerTask;

/**
 * People lists by video id. A list not yet cached is fetched on the "kankan" queue and sent in
 * the get_people_list broadcast under simple_people.
 */
public class PeopleCache {

    private static final SparseArray<PeopleList> cache = new SparseArray<PeopleList>();

    /**
     * Tasks queued but not yet stored; an entry here stops a second fetch for the same video.
     */
    private static final SparseArray<PeopleTask> loading = new SparseArray<PeopleTask>();

    static {
        // Registered when the class loads, so the queue exists before the first submit.
        WorkerScheduler.registerQueue("kankan", -1);
    }

    /**
     * Null while the list is not cached; the fetch is then started once per video.
     */
    public static synchronized PeopleList getPeopleList(Context context, VideoInfo video) {
        if (video == null) {
            return null;
        }
        // Lookups use video.id as the key.
        PeopleList list = cache.get(video.id);
        // A cache miss while a fetch is already queued returns null without queueing another task.
        if (list == null && loading.get(video.id) == null) {
            PeopleTask task = new PeopleTask(context, video.id);
            loading.put(video.id, task);
            WorkerScheduler.submit("kankan", task);
        }
        return list;
    }

    /**
     * The loading entry is removed even when the fetch gives null, so the next getPeopleList call
     * queues a new fetch.
     */
    static synchronized void store(int videoId, PeopleList list) {
        loading.remove(videoId);
        if (list != null) {
            cache.put(videoId, list);
        }
    }

    static class PeopleTask extends WorkerTask {
        private int videoId;

        PeopleTask(Context context, int videoId) {
            super(context);
            this.videoId = videoId;
        }

        @Override
        public void execute() {
            // The video id is sent to the API as a string.
            PeopleList result = VideoApi.getInstance().getPeople(String.valueOf(videoId));
            // The list is stored before the broadcast, so a receiver that calls getPeopleList
            // finds it cached.
            store(videoId, result);
            Intent intent = new Intent("com.qianxun.tvremotecontrol.intent.action.get_people_list");
            Bundle bundle = new Bundle();
            bundle.putInt("task_id", taskId);
            bundle.putInt("video_id", videoId);
            // On failure the broadcast still goes out, with success false and a null
            // simple_people.
            bundle.putBoolean("success", result != null);
            bundle.putParcelable("simple_people", result);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }
}
