/*
 * Makes the feedback type buttons on the submit screen act as a single-choice group: every button
 * is restyled through the activity, and the pick is recorded in the activity's shared state.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;
import android.widget.TextView;

class FeedbackTypeClickListener implements View.OnClickListener {
    final MoreFeedbackSubmitActivity activity;

    FeedbackTypeClickListener(MoreFeedbackSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Needs at least five type buttons. All are restyled, then the clicked one is restyled and
        // its view id stored as the type id.
        for (int i = 0; i < 5; i++) {
            activity.applyTypeDrawable(activity.typeButtons[i], activity.unselectedDrawable);
        }
        // The clicked view must be a TextView because it is kept as selectedTypeView; any other
        // view type throws ClassCastException.
        activity.selectedTypeView = (TextView) v;
        // The stored type is the view's resource id, not its index in typeButtons.
        activity.state.id = v.getId();
        activity.applyTypeDrawable(activity.selectedTypeView, activity.selectedDrawable);
    }
}
