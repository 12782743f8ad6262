/*
 * Application entry point that initialises ads and constants and registers one receiver for the
 * exit and download-complete broadcasts.
 */
package com.mirazo.application;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.mirazo.config.AppConstants;
import com.bravovio.App;
import com.bravovio.ad.AdManager;

/**
 * 遥控器应用程序
 */
public class RemoteApplication extends App{
	/**
	 * Built with this application so the receiver can read preferences and start activities
	 * through it.
	 */
	private BroadcastReceiver receiver = new AppEventReceiver(this);
	
	private void unregisterAppReceiver() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is swallowed so termination proceeds.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e){
			// ignore.
		} 
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        AdManager.init(this);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qianxun.tvremotecontrol.intent.action.exit_app");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
        

        AppConstants.init(this);
    }
	@Override
	public void onTerminate() {
		unregisterAppReceiver();
		super.onTerminate();
	}
	
}
