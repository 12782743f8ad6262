/*
 * Loads the locally stored favorite videos into page.localFavorites, posts a
 * FavoritesLocalRefresher to the page's handler to rebuild the list, then clears
 * page.favoritesThread.
 */
package com.mirazo.tvremotecontrol.views;

import com.client.sdk.VideoCloudLoader;

class FavoritesLocalLoader implements Runnable {

    final HistoriesAndFavoritesView page;

    FavoritesLocalLoader(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public void run() {
        this.page.localFavorites = VideoCloudLoader.loadAllVideos(this.page.activity);
        this.page.handler.post(new FavoritesLocalRefresher(this));
        this.page.favoritesThread = null;
    }

}
