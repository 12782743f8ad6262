/*
 * Touch listener for a floating dialog: on a press, it removes the dialog view through the
 * service's window manager and restores the floating button, except in one case.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final RemoteControllerService service;

	TouchDismissListener(RemoteControllerService remoteControllerService) {
		service = remoteControllerService;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int)ev.getRawX();
		int y = (int)ev.getRawY();
		switch (ev.getAction()) {
		default: 
			break;
		case MotionEvent.ACTION_DOWN:
			// The press is ignored only if it falls inside the central area (7.5%–92.5% of width,
			// 10%–90% of height, e.g. x 81–999 on a 1080-wide screen) and the view is disabled but
			// clickable.
			if (x > service.screenWidth * 0.075D && x < service.screenWidth * 0.925D && y > service.screenHeight * 0.1D && y < service.screenHeight * 0.9D && !v.isEnabled() && v.isClickable()) {
				break;
			}
			// Otherwise close the dialog and show the floating button again.
			service.windowManager.removeView(service.dialogView);
			service.addFloatButton();
			break;
		}
		// Returning false leaves the event unconsumed, so other handlers still receive it.
		return false;
	}
}
