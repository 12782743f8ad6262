/*
 * Carries the cached APK path to the main thread, where it calls showUpdateDialog.
 */
package com.mirazo.update;

class ShowUpdateDialogTask implements Runnable {
  final UpdateCheckTask checkTask;
  final String apkPath;

  ShowUpdateDialogTask(UpdateCheckTask checkTask, String apkPath) {
    this.checkTask = checkTask;
    this.apkPath = apkPath;
  }

  @Override
  public void run() {
    checkTask.updater.showUpdateDialog(apkPath);
  }
}
