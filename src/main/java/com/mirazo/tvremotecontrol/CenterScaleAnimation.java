/*
 * Half-second linear animation that scales a view about its centre, either from zero to full size
 * or from full size to zero. It holds its final frame afterwards.
 */
package com.mirazo.tvremotecontrol;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

class CenterScaleAnimation extends Animation{
    final ChannelsActivity activity;

    boolean scaleUp=true;
	int pivotX;
	int pivotY;
	public CenterScaleAnimation(ChannelsActivity a,boolean sizeIncrease){
		super();
        activity = a;
		scaleUp=sizeIncrease;
		setDuration(500);
		setFillAfter(true);
		setInterpolator(new LinearInterpolator());
	}
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		
		Matrix matrix=transformation.getMatrix();
		if(scaleUp){
			matrix.setScale(interpolatedTime, interpolatedTime,pivotX,pivotY);
		}else{
			// Example: at interpolatedTime 0.25 a shrinking view is drawn at 0.75 scale.
			matrix.setScale(1.0f-interpolatedTime, 1.0f-interpolatedTime,pivotX,pivotY);
		}
	}
	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Set before frames are applied, so a 200x100 view pivots at (100, 50).
		pivotX=width/2;
		pivotY=height/2;
	}
}
