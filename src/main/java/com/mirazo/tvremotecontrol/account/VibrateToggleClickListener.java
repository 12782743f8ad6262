/*
 * Flips the vibrate setting on click. The new value comes from the stored flag rather than the
 * view, and it is then shown and saved.
 */
package com.mirazo.tvremotecontrol.account;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.SettingsStore;

class VibrateToggleClickListener implements View.OnClickListener {

    // region Fields

    final MoreSettingsFragment moreSettingsFragment;

    // endregion

    // region Constructor

    VibrateToggleClickListener(MoreSettingsFragment moreSettingsFragment) {

        this.moreSettingsFragment = moreSettingsFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        boolean newSelect = !SettingsStore.isVibrateToggle(moreSettingsFragment.activity);
        moreSettingsFragment.vibrateToggle.setSelected(newSelect);
        // Only the stored flag changes; nothing is started or stopped here.
        SettingsStore.setVibrateToggle(moreSettingsFragment.activity, newSelect);
    }

    // endregion
}
