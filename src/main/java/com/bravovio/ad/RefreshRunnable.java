/*
 * Posted by SplashAdView after its display interval; tells the current splash ad that its time ran
 * out, and does nothing if there is no ad.
 */
package com.bravovio.ad;

/*package*/ class RefreshRunnable implements Runnable
{
        final SplashAdView owner;

        RefreshRunnable(SplashAdView splashAdView)
        {
            super();
            owner = splashAdView;
        }

        @Override
        public void run ()
        {
            if (owner.ad != null)
                owner.ad.onTimeout ();
        }
    }
