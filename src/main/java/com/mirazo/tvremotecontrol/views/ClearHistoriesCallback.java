/*
 * Completes a histories clear request: whether it succeeded or failed, it dismisses the progress
 * display and reloads histories.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.tv.BooleanCallback;

class ClearHistoriesCallback implements BooleanCallback {
    final ClearConfirmListener parent;

    ClearHistoriesCallback(ClearConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean success) {
        this.parent.owner.activity.dismissProgress();
        this.parent.owner.loadHistories();
    }
}
