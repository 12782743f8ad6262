package com.mirazo.tv;

import com.mirazo.update.TvBoxUpdater;

/**
 * Installs the TV app when its version is below 16. Otherwise it opens the app, but only if
 * owner.openTvApp is set. On every normal exit, owner.installThread is cleared.
 */
class InstallTvAppTask implements Runnable {

    final XiaomiTvConnection owner;

    InstallTvAppTask(XiaomiTvConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("adb connection install tv app");
        if (owner.getPackageVersion("com.qianxun.tvbox") < 16) {

            TvBoxUpdater updater = TvBoxUpdater.getInstance(owner.context);
            // Blocks this worker thread until the updater's download wait returns.
            updater.waitForDownload();
            if (updater.isApkReady()) {
                String code = owner.requestInputCode();
                // A null code skips both the install and the launch.
                if (code != null) {
                    // The toast goes through owner.handler instead of being shown from this worker
                    // thread.
                    owner.handler.post(new InstallToastTask(this));
                    owner.installApk(code);
                    owner.openApp("com.qianxun.tvbox", null);
                }
            }
        } else if (owner.openTvApp) {
            owner.openApp("com.qianxun.tvbox", null);
        }
        owner.installThread = null;
    }
}
