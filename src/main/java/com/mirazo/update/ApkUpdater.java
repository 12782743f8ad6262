/*
 * Checks for and installs a newer build of the running app. start() runs UpdateCheckTask on a new
 * thread, which sets config and then calls isApkReady and downloadApk. The APK is downloaded into
 * the app's private files directory, resuming a partial file with an HTTP Range request, and
 * accepted only when its size and hash match the configuration. A verified APK is copied to the
 * external cache and offered through a confirm dialog. config must be set before any name or path
 * method runs, because getApkFileName reads it without a null check.
 */
package com.mirazo.update;

import android.app.Activity;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.RemoteControlConfigurationResult;
import com.mirazo.tvremotecontrol.views.ConfirmDialog;
import com.mirazo.tvremotecontrol.views.ConfirmDialogListener;
import com.bravovio.util.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater {
  private static ApkUpdater instance;
  /**
   * Written by UpdateCheckTask on its worker thread; while it is null, getApkDir and
   * getApkFilePath return null.
   */
  RemoteControlConfigurationResult config;
  Activity activity;
  /**
   * Remembers a successful verification so later isApkReady calls skip rehashing the file.
   */
  private boolean downloaded = false;
  private Thread downloadThread = null;

  private ApkUpdater(Activity activity) {
    this.activity = activity;
  }

  public static ApkUpdater getInstance(Activity activity) {
    if (instance == null) {
      instance = new ApkUpdater(activity);
    }
    // The latest activity to ask is the one still alive.
    instance.activity = activity;
    return instance;
  }

  /**
   * Runs on the main thread through ShowUpdateDialogTask. When forceUpdate is the string "true",
   * the buttons are hidden and the dialog cannot be cancelled, so only InstallDialogListener can
   * act on it.
   */
  void showUpdateDialog(String apkFilePath) {
    ConfirmDialogListener listener = new InstallDialogListener(this, apkFilePath);
    ConfirmDialog dialog = new ConfirmDialog(activity, listener);
    if ("true".equals(config.versionInfo.forceUpdate)) {
      dialog.setButtonsHidden(true);
      dialog.setCancelable(false);
    }
    dialog.setTitle(activity.getString(R.string.dialog_new_version_title) + config.versionInfo.versionName);
    dialog.setMessage(config.versionInfo.description);
    dialog.setOkText(R.string.dialog_new_version_ok);
    dialog.setCancelText(R.string.dialog_new_version_cancel);
    dialog.show();
  }

  /**
   * The length is compared first, so the file is hashed only when it matches fileSize. A full-size
   * file with the wrong hash is deleted so the next download starts from zero. A shorter file is
   * kept so the download can resume. Both hashes are lowercased, so the comparison ignores case.
   */
  private boolean verifyApk(File apkFile) {
    long size = apkFile.length();
    if (size == Long.parseLong(config.versionInfo.fileSize)) {
      String sign = HashUtils.hashFile(apkFile).toLowerCase();
      String expectedSign = config.versionInfo.checksum.toLowerCase();
      if (sign != null && sign.equals(expectedSign)) {
        return true;
      }
      apkFile.delete();
    }
    return false;
  }

  /**
   * Returns the absolute path of the copy in the external cache directory, or null if the APK is
   * not verified or any open, read or write fails. Reads of zero bytes are skipped, and the loop
   * ends when read returns -1.
   */
  final String copyApkToCache() {
    if (isApkReady()) {
      File cachedApk = new File(activity.getExternalCacheDir(), getApkFileName());
      try {
        InputStream is = new FileInputStream(getApkFilePath());
        OutputStream os = new FileOutputStream(cachedApk);
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) >= 0) {
          if (len != 0) {
            os.write(buf, 0, len);
          }
        }
        is.close();
        os.close();
        return cachedApk.getAbsolutePath();
      } catch (FileNotFoundException e) {
      } catch (IOException e) {
      }
    }
    return null;
  }

  private String getApkFileName() {
    // For versionCode "42" this gives the package name plus "-42.apk". Because the version is part
    // of the name, downloadApk can tell files left from older versions apart.
    return activity.getPackageName() + "-" + config.versionInfo.versionCode + ".apk";
  }

  private String getApkDir() {
    if (config == null) {
      return null;
    }
    return new File(activity.getFilesDir(), activity.getPackageName()).getAbsolutePath();
  }

  /**
   * Keeps only the current version's file in the directory, then resumes or starts the transfer.
   * For example, with 300000 of 1000000 bytes on disk it sends "Range: bytes=300000-". Status
   * codes other than 200 and 206 write nothing. Exceptions are swallowed, and the caller retries
   * up to five times.
   */
  final void downloadApk() {
    String apkFileName = getApkFileName();
    File updateCacheDir = new File(getApkDir());
    if (updateCacheDir.exists()) {
      for (File f : updateCacheDir.listFiles()) {
        if (!apkFileName.equals(f.getName())) {
          f.delete();
        }
      }
    } else {
      updateCacheDir.mkdirs();
    }
    long apkSize = Long.parseLong(config.versionInfo.fileSize);
    File apkFile = new File(getApkFilePath());
    // Length of a partial download to resume from
    long bytesDownloaded = 0;
    if (apkFile.exists()) {
      bytesDownloaded = apkFile.length();
      // A file longer than the expected size cannot be a prefix of the APK, so it is dropped and
      // the next download starts from zero.
      if (bytesDownloaded > apkSize) {
        apkFile.delete();
      } else {
        if (bytesDownloaded == apkSize) {
          if (verifyApk(apkFile)) {
            downloaded = true;
            return;
          }
        }
      }
    }
    try {
      HttpURLConnection connection =
          (HttpURLConnection) new URL(config.versionInfo.downloadUrl).openConnection();
      if (bytesDownloaded > 0) {
        connection.addRequestProperty("Range", "bytes=" + bytesDownloaded + "-");
      }
      connection.connect();
      switch (connection.getResponseCode()) {
        case HttpURLConnection.HTTP_OK: // 200
        case HttpURLConnection.HTTP_PARTIAL: // 206
          // The file is appended to only when the server answered the range with 206. A 200
          // carries the whole body, so the file is truncated and rewritten.
          FileOutputStream fos = new FileOutputStream(apkFile,
              connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);

          InputStream is = connection.getInputStream();
          byte[] buf = new byte[2048];
          int len;
          while ((len = is.read(buf)) >= 0) {
            fos.write(buf, 0, len);
          }
          is.close();
          fos.close();
          break;
      }
      connection.disconnect();
      // verify
      if (apkFile.exists()) {
        bytesDownloaded = apkFile.length();
        if (bytesDownloaded > apkSize) {
          apkFile.delete();
        } else {
          if (bytesDownloaded == apkSize) {
            if (verifyApk(apkFile)) {
              downloaded = true;
              return;
            }
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Stops any earlier check thread so that two tasks do not write the same file.
   */
  public void start() {
    stopDownload();
    downloadThread = new Thread(new UpdateCheckTask(this));
    downloadThread.start();
  }

  /**
   * When the flag is not yet set, it verifies whatever file is on disk, so an APK completed by an
   * earlier run counts as ready.
   */
  public boolean isApkReady() {
    if (downloaded) {
      return true;
    }
    String apkFilePath = getApkFilePath();
    if (apkFilePath != null) {
      downloaded = verifyApk(new File(apkFilePath));
      return downloaded;
    }
    return false;
  }

  public String getApkFilePath() {
    if (config == null) {
      return null;
    }
    return new File(getApkDir(), getApkFileName()).getAbsolutePath();
  }

  /**
   * Clears the reference so that a later start creates a fresh thread.
   */
  public void stopDownload() {
    if (downloadThread != null && downloadThread.isAlive()) {
      downloadThread.interrupt();
    }
    downloadThread = null;
  }
}
