/*
 * Keeps the table of ad vendors and the vendor configuration for each ad slot, and chooses which
 * vendor config serves a request. vendorNames and vendorClassNames are parallel arrays sharing one
 * vendor index, which other classes pass around as a vendor id. Configs are looked up by slot and
 * ad type, then either fetched by vendor index or drawn at random in proportion to their weights,
 * skipping excluded vendors. Factories registered by vendor name create the ads, with a fallback
 * factory for names that have none.
 */
package com.bravovio.ad;

import android.content.Context;
import android.text.TextUtils;

import com.bravovio.ad.annotation.AdVendorAnnotation;
import com.bravovio.ad.modules.ApiSitesResult;
import com.bravovio.ad.vendors.AdQxun;
import com.bravovio.util.PreferenceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AdVendorRegistry
{
    /**
     * Position in this array is the vendor index, and vendor strings in config items are matched
     * against it exactly.
     */
    private static final String [] vendorNames = {
        "1kxun",
        "admob",
        "adinmobi",
        "mmedia",
        "duomeng",
        "baidu",
        "mobisage",
        "gdtmob",
        "vpon",
        "pixelmedia",
        "pixelmedia-pre",
        "vdopia",
        "ad2iction",
        "adnovo",
        "waystorm",
        "adwo",
        "smaato",
        "mobvista",
        "youmi",
        "yahoo-pre",
        "alimama",
        "provider",
        "yahoo",
        "vungle",
        "brightroll",
        "adsense-video",
        "adcolony",
        "adcolony-pre",
        "facebook",
        "appcoach",
        "appcoach-pre"
    };

    /**
     * Must stay in the same order as vendorNames, since entry i decides whether vendor i counts as
     * annotated.
     */
    private static final String [] vendorClassNames = {
        "com.bravovio.ad.vendors.AdQxun",
        "com.bravovio.ad.vendors.AdMob",
        "com.bravovio.ad.vendors.AdInMobi",
        "com.bravovio.ad.vendors.MMedia",
        "com.bravovio.ad.vendors.Domob",
        "com.bravovio.ad.vendors.AdBaidu",
        "com.bravovio.ad.vendors.AdMobiSage",
        "com.bravovio.ad.vendors.AdGdt",
        "com.bravovio.ad.vendors.Vpon",
        "com.bravovio.ad.vendors.AdPixel",
        "com.bravovio.ad.vendors.AdPixelPre",
        "com.bravovio.ad.vendors.Vdopia",
        "com.bravovio.ad.vendors.Ad2iction",
        "com.bravovio.ad.vendors.AdNovo",
        "com.bravovio.ad.vendors.AdWs",
        "com.bravovio.ad.vendors.AdWo",
        "com.bravovio.ad.vendors.Smaato",
        "com.bravovio.ad.vendors.AdMobVista",
        "com.bravovio.ad.vendors.AdYoumi",
        "com.bravovio.ad.vendors.AdYahooPre",
        "com.bravovio.ad.vendors.Alimama",
        "com.bravovio.ad.vendors.Provider",
        "com.bravovio.ad.vendors.Yahoo",
        "com.bravovio.ad.vendors.Vungle",
        "com.bravovio.ad.vendors.AdBrightRoll",
        "com.bravovio.ad.vendors.AdSensePre",
        "com.bravovio.ad.vendors.AdColony",
        "com.bravovio.ad.vendors.AdColonyPre",
        "com.bravovio.ad.vendors.AdFacebook",
        "com.bravovio.ad.vendors.AdAppcoach",
        "com.bravovio.ad.vendors.AdAppcoachPre"
    };

    /**
     * Created on the first weighted pick and reused after that.
     */
    private static Random random;
    private static boolean ready;

    /**
     * Keyed by the vendor name as it appears in config items.
     */
    private static HashMap <String, AdLoader> vendorFactories;
    private static boolean [] vendorAnnotated;

    private static ApiSitesResult defaultSites;
    private static HashMap <String, ApiSitesResult> sitesByKey;

    /**
     * Tries to load every vendor class once; a class that cannot be found counts as not annotated
     * instead of failing class setup.
     */
    static
    {
        int vendorCount = vendorClassNames.length;

        vendorFactories = new HashMap <String, AdLoader> ();
        vendorAnnotated = new boolean [vendorCount];

        Class <?> vendorClass;

        for (int i = 0; i < vendorCount; i++)
        {
            vendorClass = loadClass (vendorClassNames [i]);
            vendorAnnotated [i] = (vendorClass != null && vendorClass.isAnnotationPresent (AdVendorAnnotation.class));
        }

        ready = false;
    }

    public static boolean isReady ()
    {
        return ready;
    }

    /**
     * Out-of-range indexes give null rather than throwing.
     */
    public static String getVendorName (int index)
    {
        return ((index >= 0 && index < vendorNames.length) ? vendorNames [index] : null);
    }

    /**
     * Linear search by exact name; a null, empty or unknown name gives -1.
     */
    public static int indexOfVendor (String name)
    {
        if (!TextUtils.isEmpty (name))
        {
            for (int i = 0, n = vendorNames.length; i < n; i++)
            {
                if (vendorNames [i].equals (name))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Uses the default config, not a per-slot one, and applies no flag filtering.
     */
    static ApiSitesResult.TCApiSitesResultVendorConfigItem pickItem (int adType, List <String> excludeVendors)
    {
        return pickWeightedItem (defaultSites, adType, excludeVendors, 0);
    }

    static ApiSitesResult.TCApiSitesResultVendorConfigItem getItemByIndex (int adType, int index)
    {
        return getItemAt (defaultSites, adType, index);
    }

    /**
     * Maps a config item to its vendor index, or -1 for a null item or an unknown vendor.
     */
    static int indexOfVendorItem (ApiSitesResult.TCApiSitesResultVendorConfigItem item)
    {
        return ((item != null) ? indexOfVendor (item.vendor) : -1);
    }

    private static boolean containsVendor (List <String> list, String vendor)
    {
        if (list != null)
        {
            for (String vendorKey : list)
            {
                if (vendorKey != null && vendorKey.equals (vendor))
                    return true;
            }
        }

        return false;
    }

    /**
     * Unknown vendors count as not annotated.
     */
    private static boolean isAnnotated (ApiSitesResult.TCApiSitesResultVendorConfigItem item)
    {
        int index = indexOfVendor (item.vendor);
        return index >= 0 && vendorAnnotated [index];
    }

    /**
     * Adds up the weights of eligible items. An item must not be excluded by name, and must then
     * pass the annotation bits 0x30 and the list/show bits 0x03 of flags; with flags 0, only the
     * exclusion applies. These filters must match the ones in pickWeightedItemFrom, or the random
     * draw could land past the eligible weights.
     */
    private static int sumWeights (ApiSitesResult.TCApiSitesResultVendorConfigItem [] items, List <String> excludeVendors, int flags)
    {
        int weight = 0;

        if (items != null && items.length > 0)
        {
            for (ApiSitesResult.TCApiSitesResultVendorConfigItem item : items)
            {
                if (containsVendor (excludeVendors, item.vendor))
                    continue;

                if ((flags & 0x30) == PICK_FLAG_ANNOTATION_YES)
                {
                    if (!isAnnotated (item))
                        continue;
                }
                else if ((flags & 0x30) == PICK_FLAG_ANNOTATION_NO)
                {
                    if (isAnnotated (item))
                        continue;
                }

                if ((flags & 0x03) == PICK_FLAG_FOR_LIST)
                {
                    if (!item.forList)
                        continue;
                }
                else if ((flags & 0x03) == PICK_FLAG_FOR_SHOW)
                {
                    if (!item.forShow)
                        continue;
                }

                weight += item.weight;
            }
        }

        return weight;
    }

    /**
     * Ad types 1, 3, 4, 7 and 5 select the matching array of the config; any other type, or
     * missing config data, yields null.
     */
    private static ApiSitesResult.TCApiSitesResultVendorConfigItem pickWeightedItem (ApiSitesResult sites, int adType, List <String> excludeKeys, int flags)
    {
        if (sites != null && sites.data != null)
        {
            switch (adType)
            {
            case 1: // banner
                return pickWeightedItemFrom (sites.data.banner, excludeKeys, flags);

            case 3: // interstitial
                return pickWeightedItemFrom (sites.data.interstitial, excludeKeys, flags);

            case 4: // splash
                return pickWeightedItemFrom (sites.data.splash, excludeKeys, flags);

            case 7: // mini interstitial
                return pickWeightedItemFrom (sites.data.miniInterstitial, excludeKeys, flags);

            case 5: // native list
                return pickWeightedItemFrom (sites.data.nativeAd, excludeKeys, flags);
            }
        }

        return null;
    }

    private static ApiSitesResult.TCApiSitesResultVendorConfigItem getItemAt (ApiSitesResult sites, int adType, int itemIndex)
    {
        if (itemIndex >= 0 && sites != null && sites.data != null)
        {
            switch (adType)
            {
            case 1: // banner
                return findItemByIndex (sites.data.banner, itemIndex);

            case 3: // interstitial
                return findItemByIndex (sites.data.interstitial, itemIndex);

            case 4: // splash
                return findItemByIndex (sites.data.splash, itemIndex);

            case 7: // mini interstitial
                return findItemByIndex (sites.data.miniInterstitial, itemIndex);

            case 5: // native list
                return findItemByIndex (sites.data.nativeAd, itemIndex);
            }
        }

        return null;
    }

    /**
     * Returns the first item whose vendor name maps to the index, so later items for the same
     * vendor are never returned.
     */
    private static ApiSitesResult.TCApiSitesResultVendorConfigItem findItemByIndex (ApiSitesResult.TCApiSitesResultVendorConfigItem [] items, int itemIndex)
    {
        if (items != null)
        {
            for (ApiSitesResult.TCApiSitesResultVendorConfigItem item : items)
            {
                if (indexOfVendorItem (item) == itemIndex)
                    return item;
            }
        }

        return null;
    }

    /**
     * Draws r from 0 to total-1, then walks the eligible items, subtracting weights until one
     * exceeds what remains. With weights 3, 5 and 2 the total is 10; r = 6 skips the first item (3
     * > 6 fails, so r becomes 3) and picks the second (5 > 3). Items of weight 0 are never picked,
     * and a null or wholly excluded array gives null.
     */
    private static ApiSitesResult.TCApiSitesResultVendorConfigItem pickWeightedItemFrom (ApiSitesResult.TCApiSitesResultVendorConfigItem [] items, List <String> excludeKeys, int flags)
    {
        int totalWeight, weight, itemWeight;

        totalWeight = sumWeights (items, excludeKeys, flags);

        if (totalWeight > 0)
        {
            if (random == null)
                random = new Random ();

            weight = random.nextInt (totalWeight);

            for (ApiSitesResult.TCApiSitesResultVendorConfigItem item : items)
            {
                if (containsVendor (excludeKeys, item.vendor))
                    continue;

                if ((flags & 0x30) == PICK_FLAG_ANNOTATION_YES)
                {
                    if (!isAnnotated (item))
                        continue;
                }
                else if ((flags & 0x30) == PICK_FLAG_ANNOTATION_NO)
                {
                    if (isAnnotated (item))
                        continue;
                }

                if ((flags & 0x03) == PICK_FLAG_FOR_LIST)
                {
                    if (!item.forList)
                        continue;
                }
                else if ((flags & 0x03) == PICK_FLAG_FOR_SHOW)
                {
                    if (!item.forShow)
                        continue;
                }

                itemWeight = item.weight;

                if (itemWeight > weight)
                {
                    return item;
                }

                weight -= itemWeight;
            }
        }

        return null;
    }

    /**
     * Stores the current time in whole seconds under a per-type key, with the prefix put in front;
     * type 1 with prefix "p_" writes "p_last_banner_time". Type 5 and unknown types store nothing.
     */
    public static void recordLastShowTime (Context context, String prefix, int adType)
    {
        String key = null;

        switch (adType)
        {
        case 4:
            key = "last_splash_time";
            break;

        case 1:
            key = "last_banner_time";
            break;

        case 7:
            key = "last_mini_interstitial_time";
            break;

        case 3:
            key = "last_interstitial_time";
            break;
        }

        if (key != null)
        {
            if (prefix != null)
                key = prefix + key;

            PreferenceStore.putInt (context, key, (int) (System.currentTimeMillis () / 1000));
        }
    }

    public static int getPriorBitrate ()
    {
        // Returns the stored preference, or the default when none is saved.
        return PreferenceStore.getInt ("qx_cinema_prior_bitrate", 700);
    }

    /** 注册广告工厂类 **/
    public static void registerFactory (String vendor, AdLoader factory)
    {
        // Null names or factories are ignored, and a second registration for a name replaces the
        // first.
        if (vendor != null && factory != null)
        {
            vendorFactories.put (vendor, factory);
        }
    }

    /** 获取广告工厂类 **/
    static AdLoader getFactory (ApiSitesResult.TCApiSitesResultVendorConfigItem item)
    {
        AdLoader factory = null;

        if (item != null)
            factory = vendorFactories.get (item.vendor);

        // A null item, or one whose vendor has no registered factory, falls back to AdQxun's
        // factory.
        return ((factory != null) ? factory : AdQxun.getFactory ());
    }

    /** 设置广告联盟的数据 **/
    public static void setSites (String adSlot, ApiSitesResult items)
    {
        // A null slot sets the default config used by pickItem and getItemByIndex; other slots go
        // into a map created on first use.
        if (adSlot == null)
        {
            defaultSites = items;
        }
        else
        {
            if (sitesByKey == null)
                sitesByKey = new HashMap <String, ApiSitesResult> ();

            sitesByKey.put (adSlot, items);
        }
    }

    /** 获取广告联盟的数据 **/
    public static ApiSitesResult getSites (String adSlot)
    {
        // A slot without its own config gets null, not the default.
        return ((adSlot == null) ? defaultSites : (sitesByKey != null ? sitesByKey.get (adSlot) : null));
    }

    static ApiSitesResult.TCApiSitesResultVendorConfigItem pickItemFor (String adSlot, int adType, List <String> excludeVendors)
    {
        // Per-slot weighted pick with no flag filtering; an unknown slot yields null through
        // getSites.
        return pickWeightedItem (getSites (adSlot), adType, excludeVendors, 0);
    }

    static ApiSitesResult.TCApiSitesResultVendorConfigItem getItemFor (String adSlot, int adType, int itemIndex)
    {
        return getItemAt (getSites (adSlot), adType, itemIndex);
    }

    /**
     * A helper function to find and load a Class
     * @param className The name-string of the class.
     * @return The found Class, null if unable to find the class, or an error
     * occurred.
     */
    private static Class <?> loadClass (String className)
    {
        Class <?> classObject = null;

        try
        {
            // Class.forName also runs the class's static initialisation when the class is found.
            classObject = Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
        }

        return classObject;
    }

    /**
     * Flag bits read by sumWeights and pickWeightedItemFrom: the low two bits restrict the pick to
     * list or show items, and bits 0x30 restrict it to annotated or non-annotated vendors.
     */
    private static final int PICK_FLAG_FOR_LIST         = 0x01;
    private static final int PICK_FLAG_FOR_SHOW         = 0x02;

    private static final int PICK_FLAG_ANNOTATION_YES   = 0x10;
    private static final int PICK_FLAG_ANNOTATION_NO    = 0x20;
}
