/*
 * Base FrameLayout for ad slots that is also an AdListener. It relays each ad event to the
 * listener given through setListener and owns the current VendorAd, which releaseAd destroys.
 * Subclasses such as AdView report their slot type through getAdViewType.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
 * Stand-in for the ad service's container: it keeps the slot name and the listener and passes the
 * ad events on. The ad service is not rebuilt here, so the container stays empty.
 */
public abstract class AdContainerBase extends FrameLayout implements AdListener
{
    /**
     * Null when the view was built with a context that is not an Activity, such as the application
     * context.
     */
    Activity activity;
    VendorAd ad;
    private AdListener listener;
    private String position;

    public AdContainerBase (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        if (context instanceof Activity)
            activity = (Activity) context;
    }

    protected abstract int getAdViewType ();

    public void setPosition (String position)
    {
        this.position = position;
    }

    public void setListener (AdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Does nothing when no ad is held, so it can safely be called more than once.
     */
    void releaseAd ()
    {
        if (ad != null)
        {
            ad.destroy ();
            ad = null;
        }
    }

    /**
     * Every relay drops the event when no listener is set, so events that arrive before
     * setListener are lost.
     */
    @Override
    public void onAdFailed (int adType)
    {
        if (listener != null)
            listener.onAdFailed (adType);
    }

    @Override
    public void onAdStatusChanged (int adType, int status)
    {
        if (listener != null)
            listener.onAdStatusChanged (adType, status);
    }

    @Override
    public void onAdClicked (String schemeUri)
    {
        if (listener != null)
            listener.onAdClicked (schemeUri);
    }

    @Override
    public void onAdReceived (int adType)
    {
        if (listener != null)
            listener.onAdReceived (adType);
    }

    @Override
    public void onAdShown (int adType)
    {
        if (listener != null)
            listener.onAdShown (adType);
    }

    @Override
    public void onAdDismissed (int adType)
    {
        if (listener != null)
            listener.onAdDismissed (adType);
    }
}
