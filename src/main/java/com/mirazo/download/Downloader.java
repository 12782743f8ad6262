/*
 * One shared instance wraps the system DownloadManager: getInstance makes it on the first call,
 * from the application context, and download queues a file under the last path segment of its URI.
 */
package com.mirazo.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads files through the system DownloadManager into the public Downloads folder. The id it
 * returns comes back in the download-complete broadcast.
 */
public class Downloader {
	private static Downloader instance;

	public final DownloadManager downloadManager;

	private Downloader(Context context) {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static synchronized Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader(context.getApplicationContext());
		}
		return instance;
	}

	public long download(Uri uri) {
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// E.g. a URI ending in /files/app.apk is saved as app.apk in Downloads.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		return downloadManager.enqueue(request);
	}
}
