/*
 * Receives a chosen page range, either on selection or on click.
 */
package com.mirazo.tvremotecontrol.views.detail;

public interface PageRangeListener {
	void onRangeSelected(PageRange pageRange);
	void onRangeClicked(PageRange pageRange);
}
