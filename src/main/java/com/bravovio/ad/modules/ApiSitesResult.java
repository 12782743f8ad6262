/*
 * Plain holder for an ad configuration: for each ad kind, an array of vendor entries with a key, a
 * weight, a duration and two flags.
 */
package com.bravovio.ad.modules;

/*
 * Stand-in for the ad service's vendor table: a plain holder that nothing fills, since the ad
 * service is not rebuilt here.
 */
public class ApiSitesResult
{
    public Data data;

    public static class Data
    {
        public TCApiSitesResultVendorConfigItem [] banner;
        public TCApiSitesResultVendorConfigItem [] interstitial;
        public TCApiSitesResultVendorConfigItem [] splash;
        public TCApiSitesResultVendorConfigItem [] miniInterstitial;
        public TCApiSitesResultVendorConfigItem [] nativeAd;
    }

    public static class TCApiSitesResultVendorConfigItem
    {
        public String vendor;
        public String key;
        /**
         * weight and duration are bare ints; this class enforces no range or unit on them.
         */
        public int weight;
        public int duration;
        public boolean forList;
        public boolean forShow;
    }
}
