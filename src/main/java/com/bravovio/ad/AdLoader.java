/*
 * Factory contract through which the registry turns a chosen vendor config into a VendorAd.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.view.ViewGroup;

public interface AdLoader
{
    VendorAd createAd (int adViewType, String vendorKey, Object adSlot, Activity activity, ViewGroup adPanel, AdListener listener);
}
