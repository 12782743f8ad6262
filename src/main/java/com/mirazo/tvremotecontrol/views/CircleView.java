package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.qianxun.tvremotecontrol.R;

/**
 * Draws concentric circles at the touch point, each painted over the one before. The first has
 * the radius circleRadius and the others 112, 90 and 20 120ths of it. Values are read from touchView at
 * draw time, so the view must be invalidated for a moved point to show.
 */
class CircleView extends View {
	
	final TouchControlView touchView;
	
	public CircleView(TouchControlView touchView, Context context) {
		super(context);
		this.touchView = touchView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint p = new Paint();
		p.setColor(getResources().getColor(R.color.circle_big_first));
		canvas.drawCircle(touchView.touchX, touchView.touchY, touchView.circleRadius, p);

		p.setColor(getResources().getColor(R.color.circle_big_second));
		canvas.drawCircle(touchView.touchX, touchView.touchY, touchView.circleRadius *112/ 120, p);

		p.setColor(getResources().getColor(R.color.circle_big_third));
		canvas.drawCircle(touchView.touchX, touchView.touchY, touchView.circleRadius *90/ 120, p);

		p.setColor(getResources().getColor(R.color.circle_big_fourth));
		canvas.drawCircle(touchView.touchX, touchView.touchY, touchView.circleRadius *20/ 120, p);
	}
	}
