/*
 * Base activity that routes a video URI and shows a cancelable loading dialog while the result is
 * pending. loadVideoInfo stores the keyword and asks UriRouter to open the URI; for some route
 * results it builds dialog 0 through createDialogById and getLoadingDialog. The dialog id lives in
 * a static field shared by every instance. onStop dismisses the dialog but keeps that id, and
 * onStart shows the dialog again on whichever activity starts next. onCreate registers a receiver
 * for the finished-video-info broadcast and onDestroy unregisters it.
 */
package com.mirazo.tvremotecontrol;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.utils.UriRouter;
import com.bravovio.tracker.ActivityTracker;

public abstract class BaseVideoActivity extends TitleBarActivity{
    private static final String CLASS_NAME=BaseVideoActivity.class.getCanonicalName();
    /**
     * Shared across all instances. -1 means no dialog is restored on start; showDialogById sets it
     * and only dismissDialog(false) clears it.
     */
    static int pendingDialogId=-1;
    static int queryRequestId=-1;
    Dialog progressDialog;
    protected Handler handler;
    protected String keyword;
    protected boolean dialogShowing=false;
    DialogInterface.OnCancelListener cancelListener;
	private BroadcastReceiver videoInfoReceiver=new VideoInfoReceiver(this);
	private DialogInterface.OnCancelListener loadingCancelListener=new PopupCancelListener(this);
	private DialogInterface.OnCancelListener progressCancelListener=new LoadingDialogCancelListener(this);
	private DialogInterface.OnCancelListener dialogCancelListener=new LoadingDialogDismissListener(this);
	
	private static BaseVideoActivity currentActivity=null;
	private static int instanceCount=0;
	private static SparseArray<Object> attachedData=new SparseArray<Object>();
	
	private void showPendingDialog() {
		if(pendingDialogId!=-1){
			showDialogById(pendingDialogId);
		}
	}
	/**
	 * onStop passes true, which keeps pendingDialogId so the next onStart recreates the dialog;
	 * false forgets it. An IllegalArgumentException from dismiss is swallowed, and progressDialog
	 * then stays set.
	 */
	private void dismissDialog(boolean doNotClear){
		if(progressDialog==null){
			return;
		}
		if(!doNotClear)
			pendingDialogId=-1;
		try{
			progressDialog.dismiss();
			progressDialog=null;
		}catch(IllegalArgumentException e){
		}
	}
	public int requestVideoInfo(String path){
		this.keyword=path;
		return UriRouter.openUri(this, path);
	}
	/**
	 * Reuses one ProgressDialog per activity and only updates its message and cancelability. When
	 * cancelable, the dialog's own listener is progressCancelListener and l is only stored in
	 * cancelListener. When not cancelable, the earlier listener and cancelListener are left as
	 * they were.
	 */
	protected Dialog getLoadingDialog(int msgId,boolean cancelable,DialogInterface.OnCancelListener l) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			((ProgressDialog) progressDialog).setMessage(getResources().getString(msgId));
			progressDialog.setCancelable(cancelable);
			if(cancelable){
				progressDialog.setOnCancelListener(progressCancelListener);
				cancelListener=l;
			}
		} else {
			progressDialog.setCancelable(cancelable);
			if(cancelable){
				progressDialog.setOnCancelListener(progressCancelListener);
				cancelListener=l;
			}
			((ProgressDialog) progressDialog).setMessage(getResources().getString(msgId));
		}
		return progressDialog;
	}
	/**
	 * progressDialog is replaced even when createDialogById returns null. pendingDialogId is
	 * recorded only for ids that produce a dialog.
	 */
	public void showDialogById(int id) {
		Dialog dialog=createDialogById(id);
		progressDialog=dialog;
		if(dialog!=null){
			pendingDialogId=id;
			dialog.show();
		}
	}
	protected void unregisterReceiverSafely(BroadcastReceiver receiver){
		try{
			this.unregisterReceiver(receiver);
		}catch(IllegalArgumentException e){
		}
	}
	protected void handleMessage(Message msg){
		
	}
	/**
	 * Returns -1 for a null or empty URI without routing. Route result 0 clears keyword; 1 and 9
	 * show the loading dialog. Any other value is returned with keyword kept.
	 */
	public int loadVideoInfo(String uri){
		if(TextUtils.isEmpty(uri)){
			return -1;
		}
		this.keyword=uri;
		int ret=UriRouter.openUri(this, uri);
		switch(ret){
		case 0:
			this.keyword=null;
			break;
		case 1:
		case 9:
			showDialogById(0);
			break;
		default:
		}
		return ret;
	}
	protected Dialog createDialogById(int id) {
		switch (id) {
		case 0: {
			Dialog dialog = getLoadingDialog(R.string.loading_video_data,true,loadingCancelListener);
			return dialog;
		}
		default:
			return null;
		}
	}
	public void dismissProgress(){
		dismissDialog(false);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new SoftReferenceHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.INTENT_GET_VIDEO_INFO_FINISH);
		this.registerReceiver(videoInfoReceiver, intentFilter);
	}
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiverSafely(videoInfoReceiver);
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
	protected void onPause() {
		ActivityTracker.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.onResume(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		currentActivity=this;
		showPendingDialog();
	}
	@Override
	protected void onStop() {
		if(currentActivity==this){
			currentActivity=null;
		}
		dismissDialog(true);
		super.onStop();
	}
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
	}
}
