/*
 * Splash screen: it shows a WelcomeView that holds a splash ad for the "welcome" position, and
 * schedules skipRunnable three seconds after creation. The back key is swallowed while the screen
 * is shown.
 */
package com.mirazo.tvremotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.bravovio.ad.AdManager;
import com.bravovio.ad.SplashAdView;
import com.mirazo.tvremotecontrol.views.WelcomeView;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {

    WelcomeView welcomeView;

    /**
     * Created during instance initialization, so the runnables posted to it run on the looper of
     * the thread that builds the activity.
     */
    Handler handler = new Handler();
    /**
     * 跳过任务
     */
    Runnable skipRunnable = new MainLaunchRunnable(this);
    boolean adDismissed;
    /** 开机广告视图 */
    private SplashAdView adView;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed. Every other key and action goes to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    // 屏蔽返回键
                    return true;
                }
                default:
                    break;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcomeView = new WelcomeView(this);
        setContentView(welcomeView);

        // The ad manager is set up before the splash ad view is constructed.
        AdManager.init(this);
        adView = new SplashAdView(this);

        adView.setPosition("welcome");
        welcomeView.addContent(adView);
        adDismissed = false;
        adView.setListener(new AdSplashCallback(this));
        // skipRunnable is scheduled for 3000 ms no matter what the ad callback does. adDismissed
        // is reset before the callback is attached.
        handler.postDelayed(skipRunnable, 3000);
    }

}
