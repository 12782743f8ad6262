/*
 * Runs when the user confirms clearing the list of the selected segment on the TV. If a connection
 * exists and accepts the request, dialog -1 is shown and a callback later reloads the list.
 * Otherwise the list is reloaded at once. The confirm dialog is dismissed in every case.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

class ClearConfirmListener implements ConfirmDialogListener {
    final HistoriesAndFavoritesView owner;

    ClearConfirmListener(HistoriesAndFavoritesView owner) {
        this.owner = owner;
    }

    @Override
    public void onOkClicked(ConfirmDialog dialog) {
        RemoteConnectionManager connection = ConnectionHolder.getInstance(this.owner.activity).getConnection();
        // The selected segment button decides whether histories or favorites are cleared.
        if (this.owner.historiesButton.isSelected()) {
            if (connection != null && connection.clearHistories(new ClearHistoriesCallback(this))) {
                this.owner.activity.showDialogById(-1);
            } else {
                this.owner.loadHistories();
            }
        } else {
            if (connection != null && connection.clearFavorites(new ClearFavoritesCallback(this))) {
                this.owner.activity.showDialogById(-1);
            } else {
                this.owner.loadFavorites();
            }
        }
        dialog.dismiss();
    }
}
