/*
 * Opens MoreFeedbackActivity when the feedback row on the settings screen is clicked.
 */
package com.mirazo.tvremotecontrol.account;

import android.content.Intent;
import android.view.View;

import com.mirazo.tvremotecontrol.MoreFeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {

    // region Fields

    final MoreSettingsFragment moreSettingsFragment;

    // endregion

    // region Constructor

    FeedbackClickListener(MoreSettingsFragment moreSettingsFragment) {

        this.moreSettingsFragment = moreSettingsFragment;
    }

    // endregion

    // region Events

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Uses the activity the fragment stores in onAttach. This listener is also attached there,
        // so the field is set by the time a click arrives.
        intent.setClass(moreSettingsFragment.activity, MoreFeedbackActivity.class);
        moreSettingsFragment.startActivity(intent);
    }

    // endregion
}
