/*
 * Applies loaded local favorites on the handler's thread, only while the favorites tab is
 * selected; otherwise loading stays set and the rows are left unchanged.
 */
package com.mirazo.tvremotecontrol.views;

class FavoritesLocalRefresher implements Runnable {

    final FavoritesLocalLoader task;

    FavoritesLocalRefresher(FavoritesLocalLoader loader) {
        this.task = loader;
    }

    @Override
    public void run() {
        if (this.task.page.favoritesButton.isSelected()) {
            this.task.page.loading = false;
            this.task.page.buildFavoriteRows();
            this.task.page.adapter.notifyDataSetChanged();
        }
    }

}
