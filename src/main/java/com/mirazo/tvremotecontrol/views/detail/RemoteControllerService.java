/*
 * Runs an overlay remote control that sends key events over a RemoteConnectionManager. onCreate
 * records the screen size and then calls addFloatButton, which sizes the button from it and reads
 * the saved position. A tap on that button, detected in FloatingButtonView, removes it and calls
 * showRemoteDialog, which adds a full-screen panel with a circular direction pad and touch keys.
 * Touch keys and the pad send a key with true on press and false on release. The window fields are
 * package-visible because FloatingButtonView moves the button through them.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.mirazo.tvremotecontrol.views.CircleControlView;
import com.mirazo.tvremotecontrol.views.KeyListener;
import com.mirazo.tvremotecontrol.views.RemoteKey;

public class RemoteControllerService extends Service implements View.OnClickListener, View.OnTouchListener,KeyListener {

	/**
	 * 悬浮窗口
	 */
	FloatingButtonView floatButton;
	/**
	 * Shared with FloatingButtonView, which changes x and y in place while dragging and snaps x to
	 * 0 or screenWidth minus the button width on release.
	 */
	WindowManager.LayoutParams floatLayoutParams;
	/**
	 * Assigned in addFloatButton and again in showRemoteDialog; onDestroy and FloatingButtonView
	 * use it to update and remove windows.
	 */
	WindowManager windowManager;
	int screenWidth;//屏幕宽
	int screenHeight;//屏幕高
	/**
	 * Half of screenWidth; a released button whose x lies right of it snaps to the right edge.
	 */
	int screenCenterX;

	/**
	 * 中央对话框
	 */
	View dialogView;
	private WindowManager.LayoutParams dialogLayoutParams;
	private LinearLayout remotePanel;//按键面板
	private CircleControlView circleControl;//圆盘控制
	private ImageView circleImage;//圆盘显示图片
	private Drawable normalDrawable;
	private Drawable upDrawable;
	private Drawable downDrawable;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private Drawable okPressedDrawable;

	/**
	 * 添加悬浮窗
	 */
	final void addFloatButton() {
		// 获取WindowManager
		floatLayoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

		floatLayoutParams.format = PixelFormat.RGBA_8888;
		floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不获得焦点
		// LEFT | TOP makes x and y offsets from the top-left corner, which the edge snapping in
		// FloatingButtonView relies on.
		floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口至左上角
		// 调整悬浮窗显示的坐标
		floatLayoutParams.x = SettingsStore.getFloatXPosition(getApplicationContext());
		floatLayoutParams.y = SettingsStore.getFloatYPosition(getApplicationContext(), screenHeight / 2);
		//设置悬浮窗口长宽数据
		if (screenWidth / 5 < screenHeight / 5) {
			// The button is a square one fifth of the shorter screen side, e.g. 1080 by 1920 gives
			// 216 by 216.
			floatLayoutParams.width = screenWidth / 5;
			floatLayoutParams.height = screenWidth / 5;
		} else {
			floatLayoutParams.width = screenHeight / 5;
			floatLayoutParams.height = screenHeight / 5;
		}
		// 新建悬浮窗控件
		floatButton = new FloatingButtonView(this, getApplicationContext());

		floatButton.setImageResource(R.drawable.remotefloat);
		windowManager.addView(floatButton, floatLayoutParams);
		floatButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

	}

	/**
	 * Builds the panel anew on every call, drawables and listeners included, and adds it as a
	 * window; FloatingButtonView calls it right after removing the floating button.
	 */
	final void showRemoteDialog() {

		dialogLayoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		dialogLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		dialogLayoutParams.format = PixelFormat.RGBA_8888;
		dialogLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;//全屏显示
		dialogLayoutParams.gravity = Gravity.CENTER;
		dialogLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		// 新建对话框
		dialogView = LayoutInflater.from(getApplication()).inflate(R.layout.activity_remote_control_dialog, null);
		windowManager.addView(dialogView, dialogLayoutParams);
		//设置遥控器的背景
		normalDrawable = getResources().getDrawable(R.drawable.circle_bg_normal);
		okPressedDrawable = getResources().getDrawable(R.drawable.circle_bg_pressed_ok);
		upDrawable = getResources().getDrawable(R.drawable.circle_bg_pressed_up);
		downDrawable = getResources().getDrawable(R.drawable.circle_bg_pressed_down);
		leftDrawable = getResources().getDrawable(R.drawable.circle_bg_pressed_left);
		rightDrawable = getResources().getDrawable(R.drawable.circle_bg_pressed_right);
		circleControl = (CircleControlView) dialogView.findViewById(R.id.circleControlView1);
		// 设置按键监听器
		circleControl.setControlListener(this);
		circleImage = (ImageView) dialogView.findViewById(R.id.circleControlImageView1);

		// 设置按键面板大小
		remotePanel = (LinearLayout) dialogView.findViewById(R.id.remoteControlDialog);
		// The panel is 85% of screen width and 70% of its height: 1080 gives (int) 9180.0 / 10 =
		// 918 and 1920 gives 1344.
		int remotePanelWidth = (int) (screenWidth * 8.5) / 10;
		remotePanel.setLayoutParams(new LinearLayout.LayoutParams(remotePanelWidth, screenHeight * 7 / 10));

		// The five touch keys use onTouch so press and release are sent separately; the power key
		// only needs a click.
		dialogView.findViewById(R.id.homeButton1).setOnTouchListener(this);
		dialogView.findViewById(R.id.menuButton1).setOnTouchListener(this);
		dialogView.findViewById(R.id.backButton1).setOnTouchListener(this);
		dialogView.findViewById(R.id.volumeUpButton1).setOnTouchListener(this);
		dialogView.findViewById(R.id.volumeDownButton1).setOnTouchListener(this);

		dialogView.findViewById(R.id.turnoff).setOnClickListener(this);

		dialogView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		dialogView.setOnTouchListener(new TouchDismissListener(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is only started.
		return null;
	}

	@Override
	public void onClick(View v) {
		final RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();

		switch (v.getId()) {
		case R.id.turnoff:
			// turnoff sends KEYCODE_POWER with false, and only while the connection reports
			// isAnyConnected.
			if (connection != null && connection.isAnyConnected()) {
				connection.sendKey(KeyEvent.KEYCODE_POWER, false);
			}
			break;

		}
		// Vibrates on every click, whether or not a key was sent.
		UiUtils.vibrate(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The size must be known before addFloatButton, which derives the button size and its y
		// argument from it.
		screenWidth = windowManager.getDefaultDisplay().getWidth();//屏幕宽
		screenHeight = windowManager.getDefaultDisplay().getHeight();//屏幕高

		screenCenterX = screenWidth / 2;

		addFloatButton();

	}

	@Override
	public void onDestroy() {
		// Only one of the two windows is removed, chosen by which is showing; the floating button
		// is checked first.
		if (floatButton.isShown()) {
			windowManager.removeView(floatButton);
		} else if (dialogView.isShown()) {
			windowManager.removeView(dialogView);
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * ACTION_DOWN sends the key with true and ACTION_UP or ACTION_CANCEL with false, both only
	 * while isAnyConnected(). Other actions only clear the pressed state and send nothing.
	 * Returning true consumes the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 抬起
			v.setPressed(false);

			switch (v.getId()) {
			case R.id.volumeUpButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_VOLUME_UP, false);
				}
				break;

			case R.id.volumeDownButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_VOLUME_DOWN, false);
				}
				break;
			case R.id.backButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_BACK, false);
				}
				break;
			case R.id.homeButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_HOME, false);
				}
				break;
			case R.id.menuButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_MENU, false);
				}
				break;

			}

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下
			// Pressed state is set by hand because returning true keeps the view's own touch
			// handling from running.
			v.setPressed(true);

			switch (v.getId()) {
			case R.id.volumeUpButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_VOLUME_UP, true);
				}
				break;

			case R.id.volumeDownButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_VOLUME_DOWN, true);
				}
				break;
			case R.id.backButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_BACK, true);
				}
				break;
			case R.id.homeButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_HOME, true);
				}
				break;
			case R.id.menuButton1:
				if (connection != null && connection.isAnyConnected()) {
					connection.sendKey(KeyEvent.KEYCODE_MENU, true);
				}
				break;

			}

		} else {
			v.setPressed(false);
		}
		return true;

	}

	@Override
	public void onKeyCancel(RemoteKey key) {
		// A cancel only resets the pad image. The direction image and the key event come on
		// key down.
		circleImage.setImageResource(R.drawable.circle_bg_normal);
	}

	@Override
	public void onKeyDown(RemoteKey key) {
		// Sends the key with true on key down. Only a null connection is checked, not
		// isAnyConnected().
		final RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		switch (key) {
		case UP:
			circleImage.setImageDrawable(upDrawable);
			if (connection != null) {
				connection.sendKey(KeyEvent.KEYCODE_DPAD_UP, true);
			}
			break;
		case DOWN:
			circleImage.setImageDrawable(downDrawable);
			if (connection != null) {
				connection.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
			}
			break;
		case RIGHT:
			circleImage.setImageDrawable(rightDrawable);
			if (connection != null) {
				connection.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
			}
			break;
		case LEFT:
			circleImage.setImageDrawable(leftDrawable);
			if (connection != null) {
				connection.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
			}
			break;
		case OK:
			circleImage.setImageDrawable(okPressedDrawable);
			if (connection != null) {
				connection.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, true);
			}
			break;
		default:
			break;
		}
		// Vibrates on every key down, even with no connection or an unmatched key.
		UiUtils.vibrate(this);
	}

	@Override
	public void onKeyUp(RemoteKey key) {
		// The image is reset before the null checks, so it returns to normal even when no key is
		// sent.
		circleImage.setImageDrawable(normalDrawable);
		final RemoteConnectionManager connection = ConnectionHolder.getInstance(this).getConnection();
		// A null key returns early, since switching on a null enum would throw a
		// NullPointerException.
		if (connection == null || key == null) {
			return;
		}
		// Unlike onKeyDown, a key release does not vibrate.
		switch (key) {
		case UP:
			connection.sendKey(KeyEvent.KEYCODE_DPAD_UP, false);
			break;
		case DOWN:
			connection.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, false);
			break;
		case RIGHT:
			connection.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
			break;
		case LEFT:
			connection.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, false);
			break;
		case OK:
			connection.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, false);
			break;
		default:
			break;
		}
	}

}
