/*
 * Shows a fetched histories result in the list. A null result is ignored. A result that arrives
 * after the user has left the histories tab is dropped and never stored in page.historiesResult.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.model.QXGetHistoriesResult;
import com.mirazo.tv.HistoriesListener;

class HistoriesResultListener implements HistoriesListener {

    final HistoriesAndFavoritesView page;

    HistoriesResultListener(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public void onHistoriesResult(QXGetHistoriesResult result) {
        if (result != null) {
            if (this.page.historiesButton.isSelected()) {
                this.page.loading = false;
                this.page.historiesResult = result;
                this.page.buildHistoryRows();
                this.page.adapter.notifyDataSetChanged();
            }
        }
    }

}
