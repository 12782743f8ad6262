/*
 * Applies loaded local play records on the handler's thread, only while the histories tab is
 * selected; otherwise loading stays set and the rows are left unchanged.
 */
package com.mirazo.tvremotecontrol.views;

class HistoriesLocalRefresher implements Runnable {

    final HistoriesLocalLoader task;

    HistoriesLocalRefresher(HistoriesLocalLoader loader) {
        this.task = loader;
    }

    @Override
    public void run() {
        if (this.task.page.historiesButton.isSelected()) {
            this.task.page.loading = false;
            this.task.page.buildHistoryRows();
            this.task.page.adapter.notifyDataSetChanged();
        }
    }

}
