/*
 * Banner ad slot on AdContainerBase that reports view type 1; loadAd has an empty body, so the
 * view stays without content.
 */
package com.bravovio.ad;

import android.content.Context;

/*
 * Stand-in for the ad service's banner: the ad service is not rebuilt here, so loadAd shows no ad
 * and the banner stays empty.
 */
public class AdView extends AdContainerBase
{
    public AdView (Context context)
    {
        super (context, null);
    }

    @Override
    protected int getAdViewType ()
    {
        return 1;
    }

    public void loadAd ()
    {
    }
}
