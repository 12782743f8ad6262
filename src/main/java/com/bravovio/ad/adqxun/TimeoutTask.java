/*
 * Fires when the ad has not started in time. If started is still false, it claims it, reports the
 * ad's error, wrapper error and no-ad URLs, notifies the listener's onFail, records stats event 5
 * and releases the view.
 */
package com.bravovio.ad.adqxun;

import com.bravovio.ad.AdTracker;
import com.bravovio.ad.modules.ApiVastAdResult;

class TimeoutTask implements Runnable {

	final VideoAdView view;

	TimeoutTask(VideoAdView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.started) {
			view.started = true;
			if (view.ad != null) {
				AdTracker.trackUrls(view.ad.error);
				if (view.wrappers != null) {
					for (ApiVastAdResult result : view.wrappers) {
						if (result == null || result.wrapper == null) {
							continue;
						}
						AdTracker.trackUrls(result.wrapper.errors);
					}
				}
				AdTracker.trackUrls(view.ad.noAdImpression);
			}
			if (view.listener != null) {
				view.listener.onFail(view.slotId, 0);
			}
			VideoAdView.recordEventFor(view, 5);
			view.release();
		}
	}

}
