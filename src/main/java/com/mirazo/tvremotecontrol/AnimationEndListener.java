package com.mirazo.tvremotecontrol;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final ChannelsActivity activity;

    private final int targetIndex;
    private final int lastFilterIndex;
    private final int lastSortIndex;
    public AnimationEndListener(ChannelsActivity a,int targetIndex){
        activity = a;
        lastSortIndex=-1;
        lastFilterIndex=-1;
        this.targetIndex=targetIndex;
    }
	@Override
	public void onAnimationEnd(Animation animation) {
		if(targetIndex<0){
			activity.hidePage(lastSortIndex);
			activity.animatePageIn(lastFilterIndex);
		}else{
			activity.clearPageAnimation(targetIndex);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	@Override
	public void onAnimationStart(Animation animation) {

	}
}
