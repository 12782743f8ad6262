/*
 * Handles taps on the main screen's remote mode choices. It compares the tapped mode with the one
 * saved in SettingsStore. On a change it saves the new mode, tells the remote control fragment,
 * may show the slip prompt and moves the container selection. It always ends by clicking the
 * container background.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.account.RemoteControlFragment;
import com.mirazo.tvremotecontrol.utils.SettingsStore;

class RemoteModeClickListener implements View.OnClickListener {
    final MainActivity activity;

    RemoteModeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int oldMode = SettingsStore.getRemoteMode(activity);
        // The tag must be an Integer mode index. Any other type throws ClassCastException.
        int mode = (Integer) v.getTag();
        // Reselecting the current mode changes nothing, but the background click below still runs.
        if (oldMode != mode) {
            // The container count bounds the loop below, but mode is not checked against it: a
            // mode outside 0 to length-1 leaves every container unselected.
            int length = activity.modeContainers.length;
            // The mode is saved before the fragment is told, so reads of getRemoteMode that follow
            // see the new value.
            SettingsStore.setRemoteMode(activity, mode);
            ((RemoteControlFragment) activity.fragments[0]).select(mode);
            // The slip prompt appears only for mode 0, and only until it has been dismissed once.
            if (mode == 0 && SettingsStore.isFirstSlip(activity)) {
                View slipPrompt = activity.findViewById(R.id.slip_prompt);
                slipPrompt.setVisibility(View.VISIBLE);
                slipPrompt.setOnClickListener(new SlipPromptDismissListener(this, slipPrompt));
            }
            // Only the container at index mode ends up selected.
            for (int i = 0; i < length; i++) {
                if (mode == i) {
                    activity.modeContainers[i].setSelected(true);
                } else {
                    activity.modeContainers[i].setSelected(false);
                }
            }
        }
        // performClick runs the background's own click listener, as if the user had tapped it.
        activity.modeContainerBackground.performClick();
    }
}
