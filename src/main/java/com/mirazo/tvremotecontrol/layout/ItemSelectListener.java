/*
 * Callback that receives an int identifying the currently selected item.
 */
package com.mirazo.tvremotecontrol.layout;

public interface ItemSelectListener {
	public abstract void onItemSelected(int currentItem);
}
