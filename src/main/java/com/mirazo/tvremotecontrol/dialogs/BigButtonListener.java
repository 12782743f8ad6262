/*
 * Callback run when the dialog's big button is clicked, before it closes.
 */
package com.mirazo.tvremotecontrol.dialogs;

public interface BigButtonListener {

	public void onBigClick();
}
