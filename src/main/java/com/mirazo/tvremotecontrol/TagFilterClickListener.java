/*
 * Click handler for the channel screen's tag filter tabs, with activity and selectedView inherited
 * from SelectableClickListener. A click moves the tab selection and stores the tab id and the tag
 * id derived from it in ChannelsActivity's static fields. It then resets the current page's
 * adapter, refreshes that page and prefetches its neighbours.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

class TagFilterClickListener extends SelectableClickListener {
    TagFilterClickListener(ChannelsActivity a){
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
		    // with tagItems.
		    ChannelsActivity.filterTagIndex=v.getId();
			selectedView = v;
			// The adapter is reset before the refresh so the page reloads from an empty, loading
			// state.
			activity.listAdapters[activity.currentIndex].reset();
			// Tab id 0 means no tag filter (-1). Id n maps to tagItems[n-1], so id 3 uses
			// tagItems[2].id.
			ChannelsActivity.filterTagId=ChannelsActivity.filterTagIndex==0?-1:activity.tagItems[ChannelsActivity.filterTagIndex-1].id;
			activity.refreshChannelPage(activity.currentIndex);
			// Neighbouring pages are prefetched only after the current page has been refreshed
			// with the new tag.
			activity.prefetchAdjacentPages();
		}
	}
}
