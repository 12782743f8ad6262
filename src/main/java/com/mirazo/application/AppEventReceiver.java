/*
 * Handles two app-wide broadcasts: the exit action kills the current process, and download
 * completion opens the package installer for the finished file when its id matches the
 * downloadReference value kept in preferences. The download manager is reached through the shared
 * Downloader instance, and the owning application starts the activity.
 */
package com.mirazo.application;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.mirazo.download.Downloader;
import com.bravovio.util.PreferenceStore;

class AppEventReceiver extends BroadcastReceiver {
	
	final RemoteApplication application;
	
	AppEventReceiver(RemoteApplication application) {
		this.application = application;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// 退出应用程序
		if ("com.qianxun.tvremotecontrol.intent.action.exit_app".equals(action)) {
			Process.killProcess(Process.myPid());
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
			// A missing extra yields -1 while an unset preference yields 0, so an id-less
			// broadcast never matches an unset reference.
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			if (PreferenceStore.getLong(application.getApplicationContext(), "downloadReference", 0L)
					== downloadId) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor cursor = Downloader.getInstance(context).downloadManager.query(query);
				if (cursor.moveToFirst()) {
					int columnFileNameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int columnUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = cursor.getString(columnFileNameIndex);
					String uriString = cursor.getString(columnUriIndex);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					// Required because the activity is started from an application context rather
					// than an activity.
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(Uri.parse(uriString),"application/vnd.android.package-archive");
					application.startActivity(installIntent);
				}
				cursor.close();
			}
		}
	}
	
}
