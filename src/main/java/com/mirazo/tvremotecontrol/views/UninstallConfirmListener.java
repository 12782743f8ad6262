/*
 * Runs when the user confirms uninstalling an app on the TV. The dialog is dismissed first. If any
 * connection is up, uninstallApp is called with the app's package name, and
 * UninstallResultListener receives the outcome. If that call returns false, the install hint toast
 * is shown. With no connection, the disconnected toast is shown instead.
 */
package com.mirazo.tvremotecontrol.views;

import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXGetAppsResult;

class UninstallConfirmListener implements ConfirmDialogListener {
    final PanelView panel;
    final QXGetAppsResult.QXGetAppsResultItem app;

    UninstallConfirmListener(PanelView panel, QXGetAppsResult.QXGetAppsResultItem app) {
        this.panel = panel;
        this.app = app;
    }

    @Override
    public void onOkClicked(ConfirmDialog dialog) {
        dialog.dismiss();

        if (this.panel.connection.isAnyConnected()) {
            if (!this.panel.connection.uninstallApp(app.packageName, new UninstallResultListener(this))) {
                Toast.makeText(this.panel.activity, R.string.install_qxtv_hint_for_apps_uninstall, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.panel.activity, R.string.disconnected, Toast.LENGTH_SHORT).show();
        }
    }
}
