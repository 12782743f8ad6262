/*
 * Animation listener that acts on the channels activity when an animation ends. A non-negative
 * display type clears that page's animation. A negative one hides one page and animates another
 * in.
 */
package com.mirazo.tvremotecontrol;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final ChannelsActivity activity;

    private final int displayType;
    private final int lastFilterIndex;
    private final int lastSortIndex;
    public AnimationEndListener(ChannelsActivity a,int displayType){
        activity = a;
        lastSortIndex=-1;
        lastFilterIndex=-1;
        this.displayType=displayType;
    }
	@Override
	public void onAnimationEnd(Animation animation) {
		// Both page indexes are set to -1 in the constructor, so this branch passes -1 to both
		// calls.
		if(displayType<0){
			activity.hidePage(lastSortIndex);
			activity.animatePageIn(lastFilterIndex);
		}else{
			activity.clearPageAnimation(displayType);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onAnimationStart(Animation animation) {

	}
}
