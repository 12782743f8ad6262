/*
 * Retry handler for the channel screen's filter list. It puts the filter panel back into its
 * loading look and asks the activity to load the filter items again for the current type.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.qianxun.tvremotecontrol.R;

class FilterRetryClickListener implements View.OnClickListener {
	final ChannelsActivity activity;

	FilterRetryClickListener(ChannelsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows the spinner and hides the error before retrying; with no filter panel only the
		// reload runs.
		if (activity.filterPanel != null) {
			activity.filterPanel.findViewById(R.id.loading_view).setVisibility(
					View.VISIBLE);
			activity.filterPanel
					.findViewById(R.id.loading_error).setVisibility(View.GONE);
			// Invalidate asks for a redraw of the panel after the visibility changes.
			activity.filterPanel.invalidate();
		}
		// currentType is read at click time, so a retry after switching type loads that type's
		// filters.
		activity.loadFilterItems(activity.currentType);
	}
}
