/*
 * Ad set-up entry point; its init takes a Context and does no work.
 */
package com.bravovio.ad;

import android.content.Context;

/*
 * Stand-in for the ad service's set-up: the ad service is not rebuilt here, so no vendor table is
 * loaded and no ad is picked.
 */
public class AdManager
{
    public static void init (Context context)
    {
    }
}
