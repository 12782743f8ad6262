/*
 * Sends user feedback off the calling thread. createPostTask wraps the arguments in a PostTask,
 * queues it on the kankan worker queue and returns it so the caller can match its taskId later.
 * When the task runs, it posts the feedback through VideoApi and broadcasts INTENT_UPDATE_FEEDBACK
 * with that task id and whether a result came back.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.Constants;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.types.PostResult;
import com.bravovio.worker.WorkerScheduler;
import com.bravovio.worker.WorkerTask;

/**
 * Posts a feedback on the "kankan" queue and broadcasts update_feedback with its success.
 */
public class PostTaskFactory {

    static {
        // Registers the queue once, when the class is first loaded, so the queue exists before
        // createPostTask's first submit.
        WorkerScheduler.registerQueue("kankan", -1);
    }

    public static WorkerTask createPostTask(Context context, int type, String content, String email, String qq) {
        final PostTask task = new PostTask(context, type, content, email, qq);
        WorkerScheduler.submit("kankan", task);
        return task;
    }

    static class PostTask extends WorkerTask {
        private int type;
        private String content;
        private String email;
        private String qq;

        PostTask(Context context, int type, String content, String email, String qq) {
            super(context);
            this.type = type;
            this.content = content;
            this.email = email;
            this.qq = qq;
        }

        @Override
        public void execute() {
            PostResult result = VideoApi.getInstance().postFeedback(type, content, email, qq);
            Intent intent = new Intent(Constants.INTENT_UPDATE_FEEDBACK);
            Bundle bundle = new Bundle();
            bundle.putInt("task_id", taskId);
            // success is true for any non-null PostResult, whatever it contains.
            bundle.putBoolean("success", result != null);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }
}
