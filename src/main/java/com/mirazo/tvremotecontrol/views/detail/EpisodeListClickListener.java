/*
 * Forwards a click to the owning EpisodeListView's itemClickListener with the view and its id;
 * with no listener set the click is dropped.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

class EpisodeListClickListener implements View.OnClickListener{

	final EpisodeListView listView;

	EpisodeListClickListener(EpisodeListView listView){
		this.listView = listView;
	}
	
	@Override
	public void onClick(View v) {
		if (listView.itemClickListener != null) {
			listView.itemClickListener.onItemClick(v, v.getId());
		}
		
	}

}
