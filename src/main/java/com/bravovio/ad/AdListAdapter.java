/*
 * Wraps another list adapter and splices one native ad row into it at adInfo.insertPosition,
 * shifting the wrapped rows after it down by one. Registering an observer starts loading an ad
 * from a vendor chosen through AdVendorRegistry. The vendor calls back through the AdListener
 * methods here, which forward each event to the caller's listener. A loaded ad posts a list
 * refresh, and a failure may post a retry with another vendor. Changes in the wrapped adapter are
 * relayed through innerObserver.
 */
package com.bravovio.ad;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravovio.ad.modules.ApiSitesResult;

import java.util.ArrayList;

public class AdListAdapter extends BaseAdapter implements AdListener
{
    /**
     * The ad row exists only while this is non-null, and every position method checks it.
     */
    AdItemInfo adInfo;

    Activity activity;
    String adSlot;
    String trackingId;

    private String preferredVendor;
    private AdViewBuilder viewBuilder;
    private BaseAdapter innerAdapter;
    private DataSetObserver innerObserver;

    /**
     * Grows by one name per failure and is not cleared anywhere in this class, so exclusions
     * persist across retries and reloads. It is created on the first failure.
     */
    private ArrayList <String> vendorKeys;

    /**
     * Created in the constructor, so callbacks posted to it run on the looper of the thread that
     * built the adapter.
     */
    private Handler handler;
    private Runnable onFillRunnable, onFailRunnable;

    private boolean enabled;
    /**
     * Set once when the ad row is first bound and not cleared anywhere in this class, so at most
     * one impression is reported per adapter.
     */
    private boolean impressionReported;

    private VendorAd loadedAd;
    private ApiSitesResult.TCApiSitesResultVendorConfigItem currentItem;
    private AdListener listener;

    public AdListAdapter (BaseAdapter adapter, AdViewBuilder builder, final AdListener adLoadListener)
    {
        handler = new Handler ();

        enabled = true;

        listener = adLoadListener;

        innerAdapter = adapter;

        innerObserver = new DataSetObserver()
        {
            @Override
            public void onChanged ()
            {
                notifyDataSetChanged ();
            }

            @Override
            public void onInvalidated ()
            {
                notifyDataSetInvalidated ();
            }
        };

        viewBuilder = builder;

        // Posted from onAdLoaded, so the list refresh runs on the handler's looper rather than
        // inside the vendor callback.
        onFillRunnable = new Runnable ()
        {
            @Override
            public void run ()
            {
                notifyDataSetChanged ();
            }
        };

        // Retry step: destroys the failed ad, then picks again. Because the exclusion list has
        // grown, a different vendor is chosen; once every vendor is excluded, the pick yields null
        // and loading stops.
        onFailRunnable = new Runnable ()
        {
            @Override
            public void run ()
            {
                release ();
                loadVendor ();
            }
        };
    }

    /**
     * Destroys the loaded ad and forgets the chosen config item; the ad row itself stays while
     * adInfo is set.
     */
    public void release ()
    {
        if (loadedAd != null)
        {
            loadedAd.destroy ();
            loadedAd = null;
        }

        currentItem = null;
    }

    @Override
    public int getCount ()
    {
        int count = innerAdapter.getCount ();
        // With insertPosition 3 and 10 wrapped rows, this returns 11.
        return ((enabled && adInfo != null) ? (count + 1) : count);
    }

    @Override
    public Object getItem (int position)
    {
        if (enabled && adInfo != null)
        {
            if (position < adInfo.insertPosition)
                return innerAdapter.getItem (position);

            if (position == adInfo.insertPosition)
                return null;

            // Rows after the ad map back one place, so position 5 reads wrapped item 4.
            return innerAdapter.getItem (position - 1);
        }

        return innerAdapter.getItem (position);
    }

    @Override
    public long getItemId (int position)
    {
        if (enabled && adInfo != null)
        {
            if (position < adInfo.insertPosition)
                return innerAdapter.getItemId (position);

            if (position == adInfo.insertPosition)
                return 0L;

            return innerAdapter.getItemId (position - 1);
        }

        return innerAdapter.getItemId (position);
    }

    @Override
    public int getItemViewType (int position)
    {
        if (enabled && adInfo != null)
        {
            if (position < adInfo.insertPosition)
                return innerAdapter.getItemViewType (position);

            // The ad row uses the one extra type past the wrapped adapter's types, which
            // getViewTypeCount reserves.
            if (position == adInfo.insertPosition)
                return innerAdapter.getViewTypeCount ();

            return innerAdapter.getItemViewType (position - 1);
        }

        return innerAdapter.getItemViewType (position);
    }

    @Override
    public int getViewTypeCount ()
    {
        // The extra type is counted even when no ad row is shown, so the count stays fixed while
        // the list recycles views.
        return (innerAdapter.getViewTypeCount () + 1);
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        View returnView = null;

        if (enabled && adInfo != null)
        {
            if (position < adInfo.insertPosition)
                returnView = innerAdapter.getView (position, convertView, parent);
            else if (position == adInfo.insertPosition)
            {
                // A recycled ad row arrives as the container, so it is unwrapped to let the
                // builder reuse the inner ad view.
                View adView = convertView;
                AdContainerView containerView = null;

                if (adView instanceof AdContainerView)
                {
                    containerView = (AdContainerView) adView;
                    adView = containerView.adView;
                }

                AdViewHolder viewHolder = viewBuilder.buildView (adView, activity, adInfo);
                if (viewHolder != null && viewHolder.view != null)
                {
                    returnView = containerView;

                    // A new container is made only when none was recycled, and it copies the
                    // builder's label text colors to its own label.
                    if (containerView == null)
                    {
                        ColorStateList textColors = null;

                        if (viewHolder.adLabelView != null)
                            textColors = viewHolder.adLabelView.getTextColors ();

                        returnView = containerView = new AdContainerView (activity, viewHolder.view, textColors);
                    }

                    if (viewHolder.imageView != null)
                    {
                        viewHolder.imageView.setScaleType (ImageView.ScaleType.FIT_CENTER);
                    }

                    if (adInfo != null)
                    {
                        if (!TextUtils.isEmpty (adInfo.clickUrl))
                        {
                            viewHolder.view.setOnClickListener (new AdClickListener (this));
                        }
                    }

                    if (loadedAd != null)
                    {
                        // Lets the loaded vendor ad fill the holder's views; before loading
                        // finishes, the row shows what the builder set.
                        loadedAd.bindView (viewHolder);
                    }

                    if (!impressionReported)
                    {
                        impressionReported = true;

                        AdManager.reportImpression (
                                adSlot, AdVendorRegistry.getVendorName (2), 5, trackingId);
                    }
                }
                else
                    returnView = adView;
            }
            else
                returnView = innerAdapter.getView (position - 1, convertView, parent);
        }
        else
        {
            returnView = innerAdapter.getView (position, convertView, parent);
        }

        return returnView;
    }

    @Override
    public void registerDataSetObserver (DataSetObserver observer)
    {
        // Loading starts whenever an observer registers, normally when a list takes this adapter.
        loadVendor ();

        innerAdapter.registerDataSetObserver (innerObserver);
        super.registerDataSetObserver (observer);
    }

    @Override
    public void unregisterDataSetObserver (DataSetObserver observer)
    {
        // Unregistering destroys the ad and stops relaying the wrapped adapter's changes.
        release ();

        innerAdapter.unregisterDataSetObserver (innerObserver);
        super.unregisterDataSetObserver (observer);
    }

    /**
     * Chooses the vendor config for this slot under ad type 5 (native list) and asks that vendor's
     * factory to create the ad, with this adapter as listener. A named preferred vendor is fetched
     * directly by its registry index; otherwise a weighted random pick skips the vendors in
     * vendorKeys. Nothing happens without an activity, and a null item leaves loadedAd as it was.
     */
    private void loadVendor ()
    {
        if (activity != null)
        {
            int vendorIndex = AdVendorRegistry.indexOfVendor (preferredVendor);

            if (vendorIndex >= 0)
                currentItem = AdVendorRegistry.getItemFor (adSlot, 5, vendorIndex);
            else
                currentItem = AdVendorRegistry.pickItemFor (adSlot, 5, vendorKeys);

            if (currentItem != null)
            {
                loadedAd = AdVendorRegistry.getFactory (currentItem).createAd (
                        5, currentItem.key, null, activity, null, this);
            }
        }
    }

    private void addVendorKey (ApiSitesResult.TCApiSitesResultVendorConfigItem item)
    {
        if (item != null)
        {
            if (vendorKeys == null)
                vendorKeys = new ArrayList <String> ();

            vendorKeys.add (item.vendor);
        }
    }

    @Override
    public void onAdLoaded (int vendor)
    {
        if (listener != null)
            listener.onAdLoaded (vendor);

        handler.post (onFillRunnable);
    }

    @Override
    public void onAdClicked (int vendor)
    {
        if (listener != null)
            listener.onAdClicked (vendor);
    }

    @Override
    public void onAdShown (int vendor)
    {
        if (listener != null)
            listener.onAdShown (vendor);
    }

    @Override
    public void onAdClosed (int vendor)
    {
        if (listener != null)
            listener.onAdClosed (vendor);
    }

    @Override
    public void onAdMessage (String data)
    {
        if (listener != null)
            listener.onAdMessage (data);
    }

    @Override
    public void onAdFailed (int vendor, int errorCode)
    {
        if (listener != null)
            listener.onAdFailed (vendor, errorCode);

        // the failed vendor is skipped when picking the next one
        addVendorKey (currentItem);

        // A retry happens only without a preferred vendor, and only when the failure comes under
        // the vendor index of the current item. A failure reported under another index does not
        // trigger a load.
        if (AdVendorRegistry.indexOfVendor (preferredVendor) < 0)
        {
            if (vendor == AdVendorRegistry.indexOfVendorItem (currentItem))
            {
                handler.post (onFailRunnable);
            }
        }
    }
}
