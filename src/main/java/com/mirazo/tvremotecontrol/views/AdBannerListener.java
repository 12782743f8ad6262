/*
 * Receives banner ad events for TopVideosPager. A received ad makes the banner container visible;
 * the pager keeps that container GONE until then. A clicked ad's scheme URI goes to the pager's
 * openVideoUri. The other events change nothing.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.View;
import android.widget.FrameLayout;

import com.bravovio.ad.AdListener;

class AdBannerListener implements AdListener {

	final TopVideosPager owner;
	final FrameLayout adContainer;
	
	AdBannerListener(TopVideosPager owner, FrameLayout adContainer) {
		this.owner = owner;
		this.adContainer = adContainer;
	}
	
	@Override
	public void onAdFailed(int adType) {
	}

	@Override
	public void onAdStatusChanged(int adType, int status) {
	}

	@Override
	public void onAdClicked(String schemeUri) {
		owner.openVideoUri(schemeUri);
	}

	@Override
	public void onAdReceived(int adType) {
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdShown(int adType) {
	}

	@Override
	public void onAdDismissed(int adType) {
	}

}
