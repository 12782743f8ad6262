/*
 * Checks on a background thread whether the running app is out of date. It loads the configuration
 * with a 60-second cache and compares the installed versionCode with the configured one. If the
 * app is older, it downloads on Wi-Fi with up to five attempts. Once the APK is verified, it
 * copies the file to the external cache and posts the dialog to the main thread two seconds later.
 * A missing package or a versionCode that does not parse ends the check silently.
 */
package com.mirazo.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mirazo.model.RemoteControlConfigurationResult;

class UpdateCheckTask implements Runnable {
  final ApkUpdater updater;

  UpdateCheckTask(ApkUpdater updater) {
    this.updater = updater;
  }

  @Override
  public void run() {
    RemoteControlConfigurationResult config =
        AppConfigLoader.getInstance(updater.activity).getConfig(60, 5);
    if (config != null && config.versionInfo != null) {
      updater.config = config;
      PackageInfo packageInfo;
      try {
        packageInfo =
            updater.activity.getPackageManager().getPackageInfo(updater.activity.getPackageName(),
                0);
        int localVersion;
        int latestVersion;
        localVersion = packageInfo.versionCode;
        latestVersion = Integer.parseInt(config.versionInfo.versionCode);
        // Example: installed 41 against configured "42" starts the update. Equal or higher
        // versions do nothing.
        if (localVersion < latestVersion) {
          ConnectivityManager conman =
              (ConnectivityManager) updater.activity
                  .getSystemService(Activity.CONNECTIVITY_SERVICE);
          NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
          if (wifi != null && wifi.isConnected()) {
            // download apk
            for (int i = 0; i < 5; i++) {
              if (updater.isApkReady()) {
                break;
              }
              updater.downloadApk();
            }
          }
          // This check sits outside the Wi-Fi branch, so an APK completed by an earlier run is
          // still offered when Wi-Fi is off.
          if (updater.isApkReady()) {
            // show update dialog
            String apkFilePath = updater.copyApkToCache();
            if (apkFilePath != null) {
              // The Handler targets the main looper because the dialog must be built on the UI
              // thread.
              Handler handler = new Handler(Looper.getMainLooper());
              handler.postDelayed(new ShowUpdateDialogTask(this, apkFilePath), 2000);
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e1) {
      } catch (NumberFormatException e) {
      }
    }
  }
}
