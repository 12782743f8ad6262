/*
 * Callback for the OK button of a ConfirmDialog, which receives the dialog itself.
 */
package com.mirazo.tvremotecontrol.views;

public interface ConfirmDialogListener {

	void onOkClicked(ConfirmDialog dialog);
}
