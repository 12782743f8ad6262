/*
 * Dismisses a prompt view: saves the first-slip setting as false through the parent listener's
 * activity, then sets the given view to GONE.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.utils.SettingsStore;

class SlipPromptDismissListener implements View.OnClickListener {
    final RemoteModeClickListener parent;
    final View view;

    SlipPromptDismissListener(RemoteModeClickListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SettingsStore.setFirstSlip(parent.activity, false);
        view.setVisibility(View.GONE);
    }

}
