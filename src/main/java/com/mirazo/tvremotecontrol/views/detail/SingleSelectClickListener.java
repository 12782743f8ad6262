/*
 * Keeps one view selected: a click clears the selected flag on the view recorded by select, sets
 * the flag on the clicked view and records that view instead.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

class SingleSelectClickListener implements View.OnClickListener {
	SingleSelectClickListener(DetailDescendView view) {
		owner = view;
		selectedView = null;
	}
	
	public void select(View view) {
		selectedView = view;
	}
	
	@Override
	public void onClick(View view) {
		selectedView.setSelected(false);
		view.setSelected(true);
		select(view);
	}
	
	View selectedView;
	final DetailDescendView owner;
}
