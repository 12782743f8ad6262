/*
 * Completes a favorites clear request: whether it succeeded or failed, it dismisses the progress
 * display and reloads favorites.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.tv.BooleanCallback;

class ClearFavoritesCallback implements BooleanCallback {
    final ClearConfirmListener parent;

    ClearFavoritesCallback(ClearConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean success) {
        this.parent.owner.activity.dismissProgress();
        this.parent.owner.loadFavorites();
    }
}
