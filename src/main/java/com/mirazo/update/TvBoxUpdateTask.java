/*
 * Runs as TvBoxUpdater's background task. It loads the configuration with a ten-minute cache and
 * five fetch tries, and on Wi-Fi makes up to five download attempts. The finally block clears the
 * downloading flag and wakes threads blocked in waitForDownload. It does this even when nothing
 * was downloaded or fileSize failed to parse.
 */
package com.mirazo.update;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirazo.model.RemoteControlConfigurationResult;

class TvBoxUpdateTask implements Runnable {
  final TvBoxUpdater updater;

  TvBoxUpdateTask(TvBoxUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void run() {
    try {
      RemoteControlConfigurationResult config =
          AppConfigLoader.getInstance(updater.context).getConfig(60 * 10, 5);
      if (config != null && config.tvboxDownload != null) {
        updater.config = config;
        ConnectivityManager conman =
            (ConnectivityManager) updater.context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Without Wi-Fi nothing is downloaded. The task ends and releases any waiters.
        if (wifi != null && wifi.isConnected()) {
          // download apk
          for (int i = 0; i < 5; i++) {
            if (updater.isApkReady()) {
              break;
            }
            updater.downloadApk();
          }
        }
      }
    } catch (NumberFormatException e) {
    } finally {
      // The task locks the same object waitForDownload waits on, because notifyAll needs that
      // monitor.
      synchronized (updater.downloading) {
        updater.downloading.set(false);
        updater.downloading.notifyAll();
      }
    }
  }
}
