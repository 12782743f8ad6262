/*
 * Single-select listener tied to a DetailDescendView, kept as rangeView; a click only runs the
 * inherited selection toggle.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

class DescendBaseClickListener extends SingleSelectClickListener {
	final DetailDescendView rangeView;
	
	DescendBaseClickListener(DetailDescendView view) {
		super(view);
		rangeView = view;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
}
