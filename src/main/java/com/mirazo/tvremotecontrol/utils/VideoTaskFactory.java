/*
 * Creates the background worker tasks and submits each one to a single named queue, which is
 * registered once when the class loads. Each factory method returns the task it submitted so the
 * caller can keep it, e.g. to match the task id that AlsoLikesTask puts in its finishing
 * broadcast. The createVideoInfoTask overloads return null for a non-positive id, and
 * createVideoDetailTask returns null for a null info, without submitting anything, so callers must
 * check for null.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.worker.WorkerScheduler;
import com.bravovio.worker.WorkerTask;

public class VideoTaskFactory {

    private static final String TAG = VideoTaskFactory.class.getName();

    // every task of this factory runs on the "kankan" queue
    static {
        // Class initialization runs before any factory method, so the queue exists before the
        // first submit.
        WorkerScheduler.registerQueue("kankan", -1);
    }

    public static WorkerTask createCategoriesTask(Context context) {
        final CategoriesTask categoriesTask = new CategoriesTask(context);
        WorkerScheduler.submit("kankan", categoriesTask);
        return categoriesTask;
    }

    public static WorkerTask createVideoListTask(Context context, String type, int order, int tag, String area, String year, int page) {
        final VideoListTask videoListTask = new VideoListTask(context, type, order, tag, area, year, page);
        WorkerScheduler.submit("kankan", videoListTask);
        return videoListTask;
    }

    public static WorkerTask createDoubanReviewsTask(Context context, VideoInfo videoInfo) {
        final DoubanReviewsTask doubanReviewsTask = new DoubanReviewsTask(context, videoInfo);
        WorkerScheduler.submit("kankan", doubanReviewsTask);
        return doubanReviewsTask;
    }

    public static WorkerTask createCategoryVideosTask(Context context, int categoryId) {
        final CategoryVideosTask categoryVideosTask = new CategoryVideosTask(context, categoryId);
        WorkerScheduler.submit("kankan", categoryVideosTask);
        return categoryVideosTask;
    }

    public static WorkerTask createFilterTask(Context context, final String type) {
        final FilterTask task = new FilterTask(context, type);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    public static WorkerTask createFeedbackTask(Context context, boolean markSeen) {
        final FeedbackTask task = new FeedbackTask(context, markSeen);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    public static WorkerTask createVideoInfoTask(Context context, int id, boolean rebind) {
        final VideoInfoTask task;
        // Ids of zero or below give null instead of a task.
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, rebind);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    /**
     * Same id check, but the result is delivered to callback instead of being controlled by a
     * rebind flag.
     */
    public static WorkerTask createVideoInfoTask(Context context, int id, VideoInfoCallback callback) {
        final VideoInfoTask task;
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, callback);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    public static WorkerTask createAlsoLikesTask(Context context, VideoInfo info) {
        final AlsoLikesTask task = new AlsoLikesTask(context, info);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    /**
     * Same as the rebind overload with rebind false.
     */
    public static WorkerTask createVideoInfoTask(Context context, int id) {
        final VideoInfoTask task;
        if(id <= 0) {
            task = null;
        } else {
            task = new VideoInfoTask(context, id, false);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

    public static WorkerTask createVideoDetailTask(Context context, VideoInfo info) {
        final VideoDetailTask task;
        if(info == null) {
            task = null;
        } else {
            task = new VideoDetailTask(context, info);
            WorkerScheduler.submit("kankan", task);

        }

        return task;
    }

}
