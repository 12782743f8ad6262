/*
 * Flips the floating remote-control setting on click. The new value is the inverse of the stored
 * one, not of the view's state, and it is shown, saved and then acted on.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.RemoteControlHelper;
import com.mirazo.tvremotecontrol.utils.SettingsStore;

class FloatToggleClickListener implements View.OnClickListener {

    // region Fields

    final MoreSettingsFragment moreSettingsFragment;

    // endregion

    // region Constructor

    FloatToggleClickListener(MoreSettingsFragment moreSettingsFragment) {

        this.moreSettingsFragment = moreSettingsFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        boolean newSelect = !SettingsStore.isFloatToggle(moreSettingsFragment.activity);
        moreSettingsFragment.floatToggle.setSelected(newSelect);
        SettingsStore.setFloatToggle(moreSettingsFragment.activity, newSelect);
        // Selecting starts the remote control through RemoteControlHelper and deselecting stops
        // it, so the running state follows the saved flag.
        if (newSelect) {
            RemoteControlHelper.startRemoteControl(moreSettingsFragment.activity);
        } else {
            RemoteControlHelper.stopRemoteControl(moreSettingsFragment.activity);
        }
    }

    // endregion
}
