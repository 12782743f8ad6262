/*
 * Broadcast receiver that sends message 80 to the review list activity's handler when the
 * reviews-finished action arrives with a true success extra. Failures, missing extras and other
 * actions are ignored.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DoubanFinishReceiver extends BroadcastReceiver {

    final DoubanListActivity activity;

    DoubanFinishReceiver(DoubanListActivity a){
        activity = a;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.qianxun.tvremotecontrol.intent.action.get_douban_reviews_finish".equals(action)){
            Bundle b = intent.getExtras();
            if(b!=null){
                // The success flag reads as false when it is absent.
                boolean isSuccess=b.getBoolean("success", false);
                if(isSuccess){
                    activity.handler.sendEmptyMessage(80);
                }
                
            }
            
        }
    }

}
