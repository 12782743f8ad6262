/*
 * Loads feedback entries from a stored starting id, records the highest id received, then
 * broadcasts the list. Two preference ints work together: last_feedback_id is the largest id ever
 * received, and current_feedback_id is the id the query starts from. Passing markSeen moves the
 * starting id up to that largest id before fetching.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirazo.tvremotecontrol.Constants;
import com.mirazo.tvremotecontrol.service.VideoApi;
import com.mirazo.tvremotecontrol.service.exception.ApiException;
import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.bravovio.worker.WorkerTask;
import com.bravovio.util.PreferenceStore;

class FeedbackTask extends WorkerTask {
    boolean markSeen;

    public FeedbackTask(Context context, boolean markSeen){
        super(context);
        this.markSeen = markSeen;
    }

    @Override
    public void execute(){
        FeedbackList result = null;
        try{
            int lastId = PreferenceStore.getInt(context, "last_feedback_id", 0);
            // This must run before current_feedback_id is read, or the fetch would still use the
            // older starting id.
            if (this.markSeen){
                PreferenceStore.putInt(context, "current_feedback_id", lastId);
            }
            int currentId = PreferenceStore.getInt(context, "current_feedback_id", 0);
            result = VideoApi.getInstance().getFeedbacks(currentId);
            if ((result != null) && (result.items != null)){
                FeedbackList.FeedbackInfo[] infos = result.items;
                int length = infos.length;
                // Starting from the stored maximum means the value never moves backwards. With a
                // stored 40 and item ids 38 and 45, the result is 45. With ids 12 and 30, it stays
                // 40 and the write is skipped.
                int maxId = lastId;

                for (int i = 0; i < length; i += 1){
                    FeedbackList.FeedbackInfo info = infos[i];
                    if (info.id > maxId){
                        maxId = info.id;
                    }
                }
                if (maxId != lastId){
                    PreferenceStore.putInt(context, "last_feedback_id", maxId);
                }
            }
        }catch (ApiException ex){
        }

        Intent intent = new Intent(Constants.INTENT_GET_FEEDBACK_FINISH);
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", this.taskId);
        bundle.putBoolean("success", result != null);
        // The whole list goes out as a Parcelable; after an ApiException this extra is null.
        bundle.putParcelable("feedback_result", result);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
