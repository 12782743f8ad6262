/*
 * Callbacks for an ad's lifecycle events; AdContainerBase implements them and forwards each call
 * to its own listener.
 */
package com.bravovio.ad;

/*
 * Stand-in for the ad service's listener: the ad service is not rebuilt here, so no ad is served
 * and none of these events fires.
 */
public interface AdListener
{
    void onAdFailed (int adType);

    void onAdStatusChanged (int adType, int status);

    void onAdClicked (String schemeUri);

    void onAdReceived (int adType);

    void onAdShown (int adType);

    void onAdDismissed (int adType);
}
