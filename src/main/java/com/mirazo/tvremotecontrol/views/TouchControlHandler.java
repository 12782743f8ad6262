/*
 * Turns messages posted to the given looper into directional key presses. The what values 0 to 3
 * map to up, down, left and right. Each calls the view's sendKey with that key code and hides that
 * direction's arrow. Any other what value is ignored.
 */
package com.mirazo.tvremotecontrol.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

class TouchControlHandler extends Handler {

	final TouchControlView view;
	
	TouchControlHandler(TouchControlView view, Looper looper) {
		super(looper);
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			view.sendKey(KeyEvent.KEYCODE_DPAD_UP);
			view.upArrow.setVisibility(View.GONE);
			break;
		case 1:
			view.sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
			view.downArrow.setVisibility(View.GONE);
			break;
		case 2:
			view.sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
			view.leftArrow.setVisibility(View.GONE);
			break;
		case 3:
			view.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
			view.rightArrow.setVisibility(View.GONE);
			break;
		}
	}
	
}
