/*
 * Brings the TV app up over ADB on the thread connect() starts. When the package's reported
 * version is below 16, which includes 0 when none is found, it waits for TvBoxUpdater's download,
 * pushes the APK to /data/local/tmp and installs it with pm. It then starts the welcome activity
 * and sends a boot broadcast, and each step waits on its shell output.
 */
package com.mirazo.tv;

import android.util.Log;

import com.adb.lib.AdbStream;
import com.mirazo.update.TvBoxUpdater;

class AdbBootTask implements Runnable {

    final AdbClient owner;

    AdbBootTask(AdbClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("adb connection install tv app");
        if (owner.getVersionCode("com.qianxun.tvbox") < 16) {

            TvBoxUpdater updater = TvBoxUpdater.getInstance(owner.context);
            updater.waitForDownload();
            if (updater.isApkReady()) {
                String apkFile  = updater.getApkFilePath();
                String destPath = "/data/local/tmp/com.qianxun.tvbox.apk";
                if (owner.pushFile(apkFile, destPath)) {
                    if (owner.installApk(destPath)) { Log.i("adb", "tv apk install success"); }
                    else { Log.i("adb", "tv apk install failed"); }
                }
            }
        }
        owner.startActivity("com.qianxun.tvbox",
                "com.qianxun.tv.WelcomeActivity");

        // Reading until the stream closes keeps bootThread set until the broadcast has finished,
        // so connect() cannot start a second task meanwhile.
        AdbStream shellStream = owner.openShell("shell:am broadcast --user 0 -a com.qianxun.remote.sdk.intent.action.BOOT");
		StringBuffer sb = new StringBuffer();
		try {
			while (!shellStream.isClosed()) {
				sb.append(new String(shellStream.readData()));
			}
		} catch (Exception e) {
		}
        
        owner.bootThread = null;
    }
}
