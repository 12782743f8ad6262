/*
 * Callbacks for the confirm and cancel buttons of MessageDialog.
 */
package com.mirazo.tvremotecontrol.dialogs;

public interface ButtonListener {
	public void onConfirm();
	public void onCancel();
}
