/*
 * Callback for a clicked view, given along with an integer id.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(View view, int id);

}
