/*
 * Loads the locally stored play records into page.localHistories, posts a HistoriesLocalRefresher
 * to the page's handler to rebuild the list, then clears page.historiesThread.
 */
package com.mirazo.tvremotecontrol.views;

import com.client.sdk.PlayRecordLoader;

class HistoriesLocalLoader implements Runnable {

    final HistoriesAndFavoritesView page;

    HistoriesLocalLoader(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public void run() {
        this.page.localHistories = PlayRecordLoader.loadAllPlayRecords(this.page.activity);
        this.page.handler.post(new HistoriesLocalRefresher(this));
        this.page.historiesThread = null;
    }

}
