/*
 * getFactory returns a new anonymous AdLoader on each call. Its createAd ignores every argument
 * and returns null, so callers must handle a null VendorAd.
 */
package com.bravovio.ad.vendors;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravovio.ad.AdListener;
import com.bravovio.ad.AdLoader;
import com.bravovio.ad.VendorAd;

/*
 * Stand-in for the in-house ad vendor: the ad service is not rebuilt here, so its loader creates
 * no ad.
 */
public class AdQxun
{
    public static AdLoader getFactory ()
    {
        return new AdLoader ()
        {
            @Override
            public VendorAd createAd (int adViewType, String vendorKey, Object adSlot, Activity activity, ViewGroup adPanel, AdListener listener)
            {
                return null;
            }
        };
    }
}
