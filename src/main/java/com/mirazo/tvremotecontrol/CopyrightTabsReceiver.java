package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class CopyrightTabsReceiver extends BroadcastReceiver {
    final MainActivity activity;

    CopyrightTabsReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returns before indexing if the tabs are not built yet. Every copyrightTabIndexes entry must be a
        // valid tabViews index.
        if (activity.tabViews == null || activity.tabViews.length == 0) {
            return;
        }

        if (action.equals(Constants.INTENT_SHOW_COPYRIGHT_TABS)) {
            int length = MainActivity.copyrightTabIndexes.length;
            for (int i = 0; i < length; i++) {
                activity.tabViews[MainActivity.copyrightTabIndexes[i]].setVisibility(View.VISIBLE);
            }
        } else if (action.equals(Constants.INTENT_HIDE_COPYRIGHT_TABS)) {
            int length = MainActivity.copyrightTabIndexes.length;
            for (int i = 0; i < length; i++) {
                // GONE, unlike INVISIBLE, also gives up the tab's space in the layout, so the
                // other tabs close the gap.
                activity.tabViews[MainActivity.copyrightTabIndexes[i]].setVisibility(View.GONE);
            }
        }
    }
}
