/*
 * Shows a fetched favorites result in the list. A null result is ignored. A result that arrives
 * after the user has left the favorites tab is dropped and never stored in page.favoritesResult.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.model.QXGetFavoritesResult;
import com.mirazo.tv.FavoritesListener;

class FavoritesResultListener implements FavoritesListener {

    final HistoriesAndFavoritesView page;

    FavoritesResultListener(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public void onFavoritesResult(QXGetFavoritesResult result) {
        if (result != null) {
            if (this.page.favoritesButton.isSelected()) {
                this.page.loading = false;
                this.page.favoritesResult = result;
                this.page.buildFavoriteRows();
                this.page.adapter.notifyDataSetChanged();
            }
        }
    }

}
