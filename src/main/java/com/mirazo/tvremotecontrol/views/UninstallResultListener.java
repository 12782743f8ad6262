/*
 * Reports the outcome of a TV uninstall request with a short toast. On success it shows the
 * success message. On failure it reuses the install hint that UninstallConfirmListener shows when
 * the request cannot be sent.
 */
package com.mirazo.tvremotecontrol.views;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tv.BooleanCallback;

class UninstallResultListener implements BooleanCallback {
    final UninstallConfirmListener parent;

    UninstallResultListener(UninstallConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            Toast.makeText(this.parent.panel.activity, R.string.hint_uninstall_app_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.parent.panel.activity, R.string.install_qxtv_hint_for_apps_uninstall, Toast.LENGTH_SHORT).show();
        }
    }
}
