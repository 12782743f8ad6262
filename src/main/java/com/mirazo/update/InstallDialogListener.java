/*
 * Handles the OK button of the update dialog by opening the APK that copyApkToCache placed in the
 * external cache, with the package-archive MIME type.
 */
package com.mirazo.update;

import android.content.Intent;
import android.net.Uri;

import com.mirazo.tvremotecontrol.views.ConfirmDialog;
import com.mirazo.tvremotecontrol.views.ConfirmDialogListener;

class InstallDialogListener implements ConfirmDialogListener {
  final ApkUpdater updater;
  final String apkPath;

  InstallDialogListener(ApkUpdater updater, String apkPath) {
    this.updater = updater;
    this.apkPath = apkPath;
  }

  @Override
  public void onOkClicked(ConfirmDialog dialog) {
    // Under a forced update the dialog stays open, so the user cannot go back to the app without
    // installing.
    if (!"true".equals(updater.config.versionInfo.forceUpdate)) {
      dialog.dismiss();
    }
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    i.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
    updater.activity.startActivity(i);
  }
}
