/*
 * Callback interface that receives the view that was clicked.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

public interface ItemClickCallback {
	public void onViewClicked(View view);
}
