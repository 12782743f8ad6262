/*
 * Contract for one vendor's ad: the view to show, a destroy hook used by releaseAd, and a timeout
 * hook.
 */
package com.bravovio.ad;

import android.view.View;

/*
 * Stand-in for an ad vendor's ad: the ad service is not rebuilt here, so the stand-in loader never
 * creates one.
 */
public abstract class VendorAd
{
    public abstract View getView ();

    public abstract void destroy ();

    public abstract void onTimeout ();
}
