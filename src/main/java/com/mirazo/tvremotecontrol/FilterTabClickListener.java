package com.mirazo.tvremotecontrol;

import android.view.View;

class FilterTabClickListener extends SelectableClickListener {
    final ChannelsActivity activity4;
    FilterTabClickListener(ChannelsActivity a){
        super(a);
        activity4=a;
    }
	@Override
	public void onClick(View v) {
		// Ignores clicks while no page is current and repeat clicks on the tab that is already
		// selected.
		if (activity4.currentIndex >= 0 && selectedView != v) {
            if(selectedView!=null){
                selectedView.setSelected(false);
            }
            v.setSelected(true);
		    ChannelsActivity.filterYearIndex=v.getId();
			selectedView = v;
			activity4.listAdapters[activity4.currentIndex].reset();
			// Tab id 0 sets filterGenre to null. Id n uses yearItems[n-1].value, so id 2 uses
			// yearItems[1].
			ChannelsActivity.filterGenre=ChannelsActivity.filterYearIndex==0?null:activity4.yearItems[ChannelsActivity.filterYearIndex-1].value;
			activity4.refreshChannelPage(activity4.currentIndex);
			activity4.prefetchAdjacentPages();
		}
	}
}
