/*
 * Shows a splash ad while attached to a window. On attach it picks a splash vendor config, creates
 * the ad centered inside this view and schedules RefreshRunnable to signal a timeout. On detach it
 * cancels that timeout, releases the ad and drops the activity.
 */
package com.bravovio.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravovio.ad.modules.ApiSitesResult;

public class SplashAdView extends AdContainerBase
{
    private int refreshIntervalMs;
    private Runnable refreshRunnable;

    private boolean preferCached;

    public SplashAdView (Context context)
    {
        this (context, null);
    }

    public SplashAdView (Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Default timeout of 10 seconds, replaced by a positive duration from the chosen config.
        refreshIntervalMs = 10000;
        refreshRunnable = new RefreshRunnable(this);
    }

    @Override
    protected int getAdViewType ()
    {
        return 4;
    }

    private void loadAd ()
    {
        if (activity != null)
        {
            removeAllViews ();

            ApiSitesResult.TCApiSitesResultVendorConfigItem item = null;

            // The cached path takes the splash config of the vendor at index 0 of the registry
            // list; otherwise a weighted random pick is made with nothing excluded.
            if (preferCached)
                item = AdVendorRegistry.getItemByIndex (4, 0);
            else
                item = AdVendorRegistry.pickItem (4, null);

            if (item != null)
            {
                // The duration is in seconds, so a duration of 5 gives a 5000 ms timeout.
                if (item.duration > 0)
                    refreshIntervalMs = (item.duration * 1000);

                ad = AdVendorRegistry.getFactory (item).createAd (4, item.key, null, activity, this, this);

                if (ad != null && ad.getView () != null)
                {
                    View adView = ad.getView ();

                    ViewGroup.LayoutParams adLayoutParams = adView.getLayoutParams ();
                    // Vendor views with other parameter types get new wrap-content frame
                    // parameters so gravity can be set; existing frame parameters are changed in
                    // place.
                    if (adLayoutParams == null || !(adLayoutParams instanceof FrameLayout.LayoutParams))
                    {
                        adLayoutParams = new FrameLayout.LayoutParams (
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) adLayoutParams;
                    frameLayoutParams.gravity = Gravity.CENTER;

                    addView (adView, frameLayoutParams);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow ()
    {
        super.onAttachedToWindow ();

        // Loading first lets the chosen config set the interval before the timeout is posted.
        loadAd ();
        postDelayed (refreshRunnable, refreshIntervalMs);
    }

    @Override
    protected void onDetachedFromWindow ()
    {
        removeCallbacks (refreshRunnable);

        releaseAd ();
        activity = null;

        super.onDetachedFromWindow ();
    }
}
