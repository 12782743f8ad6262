/*
 * Keeps a second APK, described by tvboxDownload, downloaded and verified in its own directory
 * under the files dir. It uses the same resume, size and hash rules as ApkUpdater but shows no
 * dialog, and it holds the application context. start sets the downloading flag and runs
 * TvBoxUpdateTask, which sets config, downloads, and finally clears the flag and notifies.
 * waitForDownload blocks callers until that happens. config must be set before the name and path
 * methods run.
 */
package com.mirazo.update;

import android.content.Context;

import com.mirazo.model.RemoteControlConfigurationResult;
import com.bravovio.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

public class TvBoxUpdater {
  private static TvBoxUpdater instance;
  RemoteControlConfigurationResult config;
  Context context;
  /**
   * Serves as both the "task running" flag and the monitor for wait and notifyAll.
   */
  AtomicBoolean downloading = new AtomicBoolean();
  private boolean downloaded = false;
  private Thread downloadThread = null;

  private TvBoxUpdater(Context context) {
    this.context = context.getApplicationContext();
  }

  public static TvBoxUpdater getInstance(Context context) {
    if (instance == null) {
      instance = new TvBoxUpdater(context);
    }
    return instance;
  }

  /**
   * Hashes the file only when its length equals fileSize. A full-size file whose hash differs is
   * deleted, so the next attempt downloads it whole. A shorter file is kept for resuming.
   */
  private boolean verifyApk(File apkFile) {
    long size = apkFile.length();
    if (size == Long.parseLong(config.tvboxDownload.fileSize)) {
      String sign = HashUtils.hashFile(apkFile).toLowerCase();
      String expectedSign = config.tvboxDownload.checksum.toLowerCase();
      if (sign != null && sign.equals(expectedSign)) {
        return true;
      }
      apkFile.delete();
    }
    return false;
  }

  private String getApkFileName() {
    // Carries tvboxDownload.version in the name, so a new version makes downloadApk delete the old
    // file.
    return "com.qianxun.tvbox-" + config.tvboxDownload.version + ".apk";
  }

  private String getApkDir() {
    if (config == null) {
      return null;
    }
    return new File(context.getFilesDir(), "com.qianxun.tvbox").getAbsolutePath();
  }

  /**
   * Removes other files from the directory, then resumes from the existing length with a Range
   * header. A 206 reply is appended and a 200 reply overwrites the file. Other codes write
   * nothing. Any exception is swallowed, and TvBoxUpdateTask retries up to five times.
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
    long apkSize = Long.parseLong(config.tvboxDownload.fileSize);
    File apkFile = new File(getApkFilePath());
    // Length of a partial download to resume from
    long bytesDownloaded = 0;
    if (apkFile.exists()) {
      bytesDownloaded = apkFile.length();
      // An oversized file cannot be a prefix of the APK, so it is dropped and the download
      // restarts from zero.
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
          (HttpURLConnection) new URL(config.tvboxDownload.downloadUrl).openConnection();
      if (bytesDownloaded > 0) {
        connection.addRequestProperty("Range", "bytes=" + bytesDownloaded + "-");
      }
      connection.connect();
      switch (connection.getResponseCode()) {
        case HttpURLConnection.HTTP_OK: // 200
        case HttpURLConnection.HTTP_PARTIAL: // 206
          // The append mode follows the reply code, because a 200 means the server ignored the
          // range and sent the full file.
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

  public void start() {
    // The flag is set before the thread starts, so a waitForDownload call made right after start
    // blocks instead of returning early.
    downloading.set(true);
    downloadThread = new Thread(new TvBoxUpdateTask(this));
    downloadThread.start();
  }

  /**
   * When the flag is not yet set, it falls back to verifying the file on disk, so an APK finished
   * by an earlier run is accepted.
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

  public void stopDownload() {
    if (downloadThread.isAlive()) {
      downloadThread.interrupt();
    }
    downloadThread = null;
  }

  // Blocks until the running download task has finished
  public void waitForDownload() {
    // The unlocked read avoids locking when no task runs. The read is repeated under the lock
    // because the task may clear the flag and notify in between, and waiting then would find no
    // notify left to end it. The method returns after one wake-up or an interrupt.
    if (downloading.get()) {
      synchronized (downloading) {
        if (downloading.get()) {
          try {
            downloading.wait();
          } catch (InterruptedException e) {
          }
        }
      }
    }
  }
}
