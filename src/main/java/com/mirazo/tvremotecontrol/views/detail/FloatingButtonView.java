/*
 * Lets the floating button be dragged and treats a short, nearly still press as a tap. It moves
 * the window by changing the service's floatLayoutParams in place and passing them to its
 * windowManager. On release it snaps to the left or right edge by which side of screenCenterX its
 * x lies and saves the position in SettingsStore. On a tap it removes itself and shows the remote
 * dialog.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mirazo.tvremotecontrol.utils.SettingsStore;

class FloatingButtonView extends ImageView {

	private int downX;
	private int downY;

	private int moveX;
	private int moveY;

	private long pressTime;

	private int totalDx;
	private int totalDy;

	final RemoteControllerService service;

	public FloatingButtonView(RemoteControllerService service, Context context) {
		super(context);
		this.service = service;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();

			pressTime = System.currentTimeMillis();

			totalDx = 0;
			totalDy = 0;
			break;
		// totalDx and totalDy are net displacement, so dragging 30 px out and 25 px back counts as
		// 5 and still passes the 10 px tap test if under 250 ms.
		case MotionEvent.ACTION_UP:
			if (service.floatLayoutParams.x > service.screenCenterX) {
				service.floatLayoutParams.x = service.screenWidth - this.getWidth();
			}
			else {
				service.floatLayoutParams.x = 0;
			}

			SettingsStore.setFloatXPosition(service.getApplicationContext(), service.floatLayoutParams.x);
			SettingsStore.setFloatYPosition(service.getApplicationContext(), service.floatLayoutParams.y);

			service.windowManager.updateViewLayout(service.floatButton, service.floatLayoutParams);

			// 短按且几乎未移动时视为点击
			if (System.currentTimeMillis() - pressTime < 250 && Math.abs(totalDx) < 10 && Math.abs(totalDy) < 10) {
				// 添加中央对话框
				service.windowManager.removeView(service.floatButton);
				service.showRemoteDialog();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getRawX();
			moveY = (int) event.getRawY();

			// Each move adds only the step since the last event, because downX and downY are reset
			// to the latest point below.
			int dx = moveX - downX;
			int dy = moveY - downY;

			service.floatLayoutParams.x += dx;
			service.floatLayoutParams.y += dy;

			totalDx += dx;
			totalDy += dy;

			service.windowManager.updateViewLayout(service.floatButton, service.floatLayoutParams);

			downX = moveX;
			downY = moveY;
			break;
		}
		return true; // 消费所有触摸事件
	}

}
