/*
 * Uses the whole view as a touch pad that turns a tap or a swipe into a D-pad key. Each event
 * stores the touch point and redraws the full-size pad CircleView, which is shown on ACTION_DOWN
 * and hidden on ACTION_UP. handleFlick then compares the down and up points: a tap under 20 px
 * sends DPAD_CENTER at once. A swipe of 120 px or more shows one arrow image and sends
 * TouchControlHandler, on the main looper, a message 100 ms later whose what is 0, 1, 2 or 3 for
 * up, down, left or right. applyDefaults uses the views made in createChildren, so it must run
 * after it.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.UiUtils;

public class TouchControlView extends ArrowBaseView {

	/**
	 * A tenth of the width, set in measureArrows. Package-visible like touchX and touchY, which
	 * hold the latest touch point; the pad is built with this view.
	 */
	int circleRadius;
	float touchX;
	float touchY;

	ImageView upArrow;
	ImageView downArrow;
	ImageView leftArrow;
	ImageView rightArrow;
	private CircleView pad;
	private Rect fullRect;
	private Handler handler = new TouchControlHandler(this, Looper
			.getMainLooper());
	private float downX;
	private float downY;
	private Rect leftRect;
	private Rect upRect;
	private Rect downRect;
	private int upWidth;
	private int upHeight;
	private int downWidth;
	private int downHeight;
	private int leftWidth;
	private int leftHeight;
	private Rect rightRect;
	private int rightWidth;
	private int rightHeight;

	public TouchControlView(Context context) {
		super(context, null);
	}

	public TouchControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void measureArrows() {
		circleRadius = width/10;
		// AT_MOST the full view size, so each arrow keeps its image size up to that bound.
		upArrow.measure(
				View.MeasureSpec.makeMeasureSpec(
						width, View.MeasureSpec.AT_MOST),
						View.MeasureSpec.makeMeasureSpec(
								height, View.MeasureSpec.AT_MOST));
				upWidth = upArrow.getMeasuredWidth();
				upHeight = upArrow.getMeasuredHeight();
				
				downArrow.measure(
						View.MeasureSpec.makeMeasureSpec(
								width, View.MeasureSpec.AT_MOST),
								View.MeasureSpec.makeMeasureSpec(
										height, View.MeasureSpec.AT_MOST));
				downWidth = downArrow.getMeasuredWidth();
				downHeight = downArrow.getMeasuredHeight();
				
				leftArrow.measure(
						View.MeasureSpec.makeMeasureSpec(
								width, View.MeasureSpec.AT_MOST),
								View.MeasureSpec.makeMeasureSpec(
										height, View.MeasureSpec.AT_MOST));
				leftWidth = leftArrow.getMeasuredWidth();
				leftHeight = leftArrow.getMeasuredHeight();
				
				rightArrow.measure(
						View.MeasureSpec.makeMeasureSpec(
								width, View.MeasureSpec.AT_MOST),
								View.MeasureSpec.makeMeasureSpec(
										height, View.MeasureSpec.AT_MOST));
				rightWidth = rightArrow.getMeasuredWidth();
				rightHeight = rightArrow.getMeasuredHeight();
				
				pad.measure(
						View.MeasureSpec.makeMeasureSpec(
								width, View.MeasureSpec.AT_MOST),
								View.MeasureSpec.makeMeasureSpec(
										height, View.MeasureSpec.AT_MOST));
	}

	@Override
	public void createChildren(Context context) {
		upArrow = new ImageView(context);
		downArrow = new ImageView(context);
		leftArrow = new ImageView(context);
		rightArrow = new ImageView(context);
		pad = new CircleView(this, context);
	}

	@Override
	public void layoutChildren(boolean changed, int l, int t, int r, int b) {
		// Arrows sit a tenth of the view in from their edge and are centered on the other axis.
		// Example: a 500x400 view and a 60x40 up arrow give left 220, top 40; a 40-pixel-high down
		// arrow starts at 400-40-40 = 320.
		upRect.left = (width - upWidth) /2;
		upRect.right = (upRect.left + upWidth);
		upRect.top = (height / 10);
		upRect.bottom = (upRect.top + upHeight);

		downRect.left = ((width - downWidth) / 2);
		downRect.right = (downRect.left + downWidth);
		downRect.top = (height - height / 10 - downHeight);
		downRect.bottom = (downRect.top + downHeight);
		
		leftRect.left = (width / 10);
		leftRect.right = (leftRect.left + leftWidth);
		leftRect.top = ((height - leftHeight) / 2);
		leftRect.bottom = (leftRect.top + leftHeight);
		
		rightRect.left = (width - width / 10 - rightWidth);
		rightRect.right = (rightRect.left + rightWidth);
		rightRect.top = ((height - rightHeight) / 2);
		rightRect.bottom = (rightRect.top + rightHeight);
		
		// The pad covers the whole view.
		fullRect.left = 0;
		fullRect.right = width;
		fullRect.top = 0;
		fullRect.bottom = height;
	}

	@Override
	public void createRects() {
		upRect = new Rect();
		downRect = new Rect();
		leftRect = new Rect();
		rightRect = new Rect();

		fullRect = new Rect();
	}

	@Override
	public void applyDefaults(Context context) {
		upArrow.setImageResource(R.drawable.control_up);
		downArrow.setImageResource(R.drawable.control_down);
		leftArrow.setImageResource(R.drawable.control_left);
		rightArrow.setImageResource(R.drawable.control_right);

		// Every arrow and the pad start hidden; handleFlick and touch-down make them visible.
		upArrow.setVisibility(View.GONE);
		downArrow.setVisibility(View.GONE);
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);

		pad.setVisibility(View.GONE);
	}

	@Override
	public void addArrows() {
		addView(this.upArrow);
		addView(this.downArrow);
		addView(this.leftArrow);
		addView(this.rightArrow);

		addView(this.pad);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutView(this.upArrow, this.upRect);
		layoutView(this.downArrow, this.downRect);
		layoutView(this.leftArrow, this.leftRect);
		layoutView(this.rightArrow, this.rightRect);

		layoutView(this.pad, this.fullRect);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces super's result with the inherited width and height.
		setMeasuredDimension(this.width, this.height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		// Stored before the pad redraws, so it draws at the current point. Moves only update the
		// point.
		touchY = event.getY();
		pad.invalidate();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pad.setVisibility(View.VISIBLE);
			downX = event.getX();
			downY = event.getY();
			break;

		case MotionEvent.ACTION_UP:
			handleFlick(event);
			pad.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	private void handleFlick(MotionEvent event) {
		float upX = event.getX();
		float upY = event.getY();
		// Example: down (100,100) and up (250,180) give flickX 150, flickY 80 and a flick of about
		// 170. The swipe goes right and down with the horizontal part larger, so what is 3 with
		// the right arrow.
		float flickX = Math.abs(downX - upX);
		float flickY = Math.abs(downY - upY);
		double flick = Math.sqrt(flickX * flickX + flickY * flickY);
		// A short tap counts as OK; a long enough swipe picks a direction.
		if (flick < 20) {
			this.sendKey(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		// Between 20 and 120 px nothing is sent, and a tap also stops here after its center key.
		if (flick < 120) {
			return;
		}
		Message msg = new Message();
		// Screen y grows downward, so upY > downY means a downward swipe. Equal x goes to the left
		// branch, and equal parts pick the vertical direction.
		if (upX > downX) {
			if (upY > downY) {
				if (flickX > flickY) {
					msg.what = 3;
					this.rightArrow.setVisibility(View.VISIBLE);
				}else{
					msg.what = 1;
					this.downArrow.setVisibility(View.VISIBLE);
				}

			} else {
				if (flickX > flickY) {
					msg.what = 3;
					this.rightArrow.setVisibility(View.VISIBLE);
				}else{
					msg.what = 0;
					this.upArrow.setVisibility(View.VISIBLE);
				}
			}
		} else if (upY > downY) {
			if (flickX > flickY) {
				msg.what = 2;
				this.leftArrow.setVisibility(View.VISIBLE);
			}else{
				msg.what = 1;
				this.downArrow.setVisibility(View.VISIBLE);
			}
		} else {
			if (flickX > flickY) {
				msg.what = 2;
				this.leftArrow.setVisibility(View.VISIBLE);
			}else{
				msg.what = 0;
				this.upArrow.setVisibility(View.VISIBLE);
			}
		}
		handler.sendMessageDelayed(msg, 100);
	}

	/**
	 * Each supported D-pad code is sent as a press followed by a release. Other codes are ignored,
	 * and the vibration runs even with no connection.
	 */
	void sendKey(int keyCode) {
		RemoteConnectionManager connection = ConnectionHolder.getInstance(
				getContext()).getConnection();
		if (connection != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				connection.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
				connection.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, false);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				connection.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
				connection.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				connection.sendKey(KeyEvent.KEYCODE_DPAD_UP, true);
				connection.sendKey(KeyEvent.KEYCODE_DPAD_UP, false);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				connection.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
				connection.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, false);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				connection.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, true);
				connection.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, false);
				break;
			}
		}
		UiUtils.vibrate(getContext());
	}
}
