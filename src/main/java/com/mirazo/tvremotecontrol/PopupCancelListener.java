/*
 * Forgets the pending search keyword of the owning activity when its dialog is cancelled.
 */
package com.mirazo.tvremotecontrol;

import android.content.DialogInterface;

class PopupCancelListener implements DialogInterface.OnCancelListener {

    final BaseVideoActivity owner;

    PopupCancelListener(BaseVideoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Setting keyword to null means a cancelled popup leaves no keyword for the activity to
        // act on later.
        owner.keyword = null;
    }

}
