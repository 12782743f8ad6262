/*
 * Delivers finished HttpTasks on the main thread: it calls the task's callback, if any, with its
 * status and result, then returns the task to HttpTaskRunner's pool.
 */
package com.bravovio.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ResultHandler extends Handler {

	public ResultHandler() {
		super(Looper.getMainLooper());
	}
	
	@Override
	public void handleMessage(Message msg) {
		HttpTask task = (HttpTask)msg.obj;
		
		if(task != null) {
		    if(task.callback != null ) {
		        task.callback.onResult(new HttpResult(task.flag, task.cookie, task.status, task.result));
            }
            HttpTaskRunner.recycleTask(task);
		}
	}
	
}
