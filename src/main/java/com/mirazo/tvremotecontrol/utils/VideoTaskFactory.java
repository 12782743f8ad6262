package com.mirazo.tvremotecontrol.utils;

import android.content.Context;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerScheduler;
import com.bravovio.worker.WorkerTask;

/**
 * Builds worker tasks and submits each one straight away; callers get the task back to match its
 * taskId.
 */
public class VideoTaskFactory {

    private static final String TAG = VideoTaskFactory.class.getName();

    // every task of this factory runs on the "kankan" queue
    static {
        // Registered once on class load, before any submit below can reach the queue.
        WorkerScheduler.registerQueue("kankan", -1);
    }

    public static WorkerTask createKankanTask(Context context) {
        final CategoriesTask categoriesTask = new CategoriesTask(context);
        WorkerScheduler.submit("kankan", categoriesTask);
        return categoriesTask;
    }

    public static WorkerTask createHttpTask(Context context, String areada, int taskId, int page, String filter, String what, int count) {
        final VideoListTask videoListTask = new VideoListTask(context, areada, taskId, page, filter, what, count);
        WorkerScheduler.submit("kankan", videoListTask);
        return videoListTask;
    }

    public static WorkerTask createInfoTask(Context context, VideoInfo videoInfo) {
        final DoubanReviewsTask doubanReviewsTask = new DoubanReviewsTask(context, videoInfo);
        WorkerScheduler.submit("kankan", doubanReviewsTask);
        return doubanReviewsTask;
    }

    public static WorkerTask createTaskWithId(Context context, int categoryId) {
        final CategoryVideosTask categoryVideosTask = new CategoryVideosTask(context, categoryId);
        WorkerScheduler.submit("kankan", categoryVideosTask);
        return categoryVideosTask;
    }

    public static WorkerTask createStringTask(Context context, final String filter) {
        final FilterTask task = new FilterTask(context, filter);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    public static WorkerTask createFlagTask(Context context, boolean reset) {
        final FeedbackTask task = new FeedbackTask(context, reset);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    public static WorkerTask createTaskWithIdFlag(Context context, int id, boolean multiple) {
        final VideoInfoTask task;
        // Ids of 0 or below give null and nothing is submitted, so callers must handle null.
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, multiple);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    public static WorkerTask createTaskWithIdAndCallback(Context context, int id, VideoInfoCallback callback) {
        final VideoInfoTask task;
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, callback);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    public static WorkerTask createDetailTask(Context context, VideoInfo info) {
        final AlsoLikesTask task = new AlsoLikesTask(context, info);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    public static WorkerTask createOptionalTask(Context context, int id) {
        final VideoInfoTask task;
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, false);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    public static WorkerTask createVideoTask(Context context, VideoInfo info) {
        final VideoDetailTask task;
        // A null info gives null and nothing is submitted.
        if(info == null) {
            task = null;
        } else {
            task = new VideoDetailTask(context, info);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

}
