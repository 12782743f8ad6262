/*
 * Callback for episode clicks; ItemClickHandler passes the clicked view's id as index.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

public interface EpisodeClickListener {

	public abstract void onItemClick(View view, int index);
}
