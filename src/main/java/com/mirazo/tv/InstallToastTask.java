/*
 * Posted by InstallTvAppTask just before its installApk call; it reaches the context through that
 * task's owner.
 */
package com.mirazo.tv;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;

/**
 * Shows the installing toast on owner.handler's thread.
 */
class InstallToastTask implements Runnable {

    final InstallTvAppTask task;

    InstallToastTask(InstallTvAppTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.context, R.string.toast_installing, Toast.LENGTH_SHORT)
                .show();
    }
}
