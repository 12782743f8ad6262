/*
 * Year filter tab handler for the channel screen, built on SelectableClickListener like the tag
 * filter handler. A click moves the selection, stores the tab id and the chosen year in
 * ChannelsActivity's statics, resets the current page's adapter, then refreshes and prefetches.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class YearFilterClickListener extends SelectableClickListener {
    YearFilterClickListener(ChannelsActivity a){
        super(a);
    }
	@Override
	public void onClick(View v) {
		// Ignores clicks while no page is current and repeat clicks on the tab that is already
		// selected.
		if (activity.currentIndex >= 0 && selectedView != v) {
            if(selectedView!=null){
                selectedView.setSelected(false);
            }
            v.setSelected(true);
		    // The index is the clicked view's id, so tab ids must run 0, 1, 2 and so on in step
		    // with yearItems.
		    ChannelsActivity.filterYearIndex=v.getId();
			selectedView = v;
			// The adapter is reset before the refresh so the page reloads from an empty state.
			activity.listAdapters[activity.currentIndex].reset();
			// Tab id 0 sets filterYear to null. Id n uses yearItems[n-1].value, so id 2 uses
			// yearItems[1].
			ChannelsActivity.filterYear=ChannelsActivity.filterYearIndex==0?null:activity.yearItems[ChannelsActivity.filterYearIndex-1].value;
			activity.refreshChannelPage(activity.currentIndex);
			activity.prefetchAdjacentPages();
		}
	}
}
