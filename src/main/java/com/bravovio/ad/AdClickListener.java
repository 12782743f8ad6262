/*
 * Opens an ad's click link in a viewer activity when the ad row is tapped, then reports the click
 * through AdManager with the adapter's slot, the vendor name at index 2 of the registry list and
 * the tracking id.
 */
package com.bravovio.ad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/*package*/ class AdClickListener implements View.OnClickListener
{
    final AdListAdapter owner;

    AdClickListener(AdListAdapter listAdapter)
    {
        super();
        owner = listAdapter;
    }

    @Override
    public void onClick (View v)
    {
        // The link is read from the owner at tap time, so a later change to the adapter's ad info
        // takes effect without a new listener; the click is reported after the launch attempt
        // whether or not an activity was found.
        if (owner.adInfo != null && !TextUtils.isEmpty (owner.adInfo.clickUrl))
        {
            Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse (owner.adInfo.clickUrl));
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
                owner.activity.startActivity (intent);
            }
            catch (ActivityNotFoundException e)
            {
            }

            AdManager.reportClick (
                    owner.adSlot, AdVendorRegistry.getVendorName (2), 5, owner.trackingId);
        }
    }
}
