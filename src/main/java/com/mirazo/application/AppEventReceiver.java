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
	
	AppEventReceiver(RemoteApplication app) {
		application = app;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// 退出应用程序
		if ("com.qianxun.tvremotecontrol.intent.action.exit_app".equals(action)) {
			Process.killProcess(Process.myPid());
		} else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
			long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
			if (PreferenceStore.getLong(application.getApplicationContext(), "downloadReference", 0L)
					== downLoadId) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downLoadId);
				Cursor c = Downloader.getInstance(context).downloadManager.query(query);
				if (c.moveToFirst()) {
					int columnFileNameIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int columnUriIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = c.getString(columnFileNameIndex);
					String uriString = c.getString(columnUriIndex);
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.setDataAndType(Uri.parse(uriString),"application/vnd.android.package-archive");
					application.startActivity(intent2);
				}
				c.close();
			}
		}
	}
	
}
