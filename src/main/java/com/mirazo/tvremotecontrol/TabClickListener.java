/*
 * On click, selects the tab at its fixed position. The mode and QR code buttons are visible only
 * on tab 0.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int position;

    TabClickListener(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(position);
        if (position == 0) {
            activity.changeModeButton.setVisibility(View.VISIBLE);
            activity.qrCodeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the buttons' space, so the surrounding layout does not
            // shift between tabs.
            activity.changeModeButton.setVisibility(View.INVISIBLE);
            activity.qrCodeButton.setVisibility(View.INVISIBLE);
        }
    }
}
