/*
 * Base activity that gives layout-based screens a title bar with back and home buttons and lays
 * content below a translucent status bar. setContentView(int) inflates the layout, adjusts it for
 * the status bar, and then wires whichever title-bar buttons the layout has. Remote control is
 * started in onResume and stopped in onPause, so it runs only while the activity is in the
 * foreground.
 */
package com.mirazo.tvremotecontrol;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.utils.RemoteControlHelper;

import java.lang.reflect.Field;

public class TitleBarActivity extends Activity {

    protected TextView titleTextView;

    protected void adjustLayoutForStatusBar() {
        // From API 19 the status bar is made translucent, so the root view is padded by the bar
        // height to keep content out from under it.
        if (android.os.Build.VERSION.SDK_INT > 18) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The lookup only works after a layout has been set, which is why setContentView calls
            // this after super.setContentView.
            View view = findViewById(R.id.activity_main_layout);
            if (view != null) {
                view.setPadding(0, getStatusBarHeight(), 0, 0);
            }
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // A visibility of 0 clears any system UI flags, such as hidden or low-profile bars, so
            // the bars show normally.
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    protected int getStatusBarHeight() {
        int result = 0;
        try {
            // The status bar height is a framework-internal dimension, so its resource ID is read
            // by reflection from the internal R$dimen class and then turned into pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RemoteControlHelper.stopRemoteControl(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteControlHelper.startRemoteControl(this);
    }

    @Override
    public void setContentView(int layoutRes) {
        super.setContentView(layoutRes);
        adjustLayoutForStatusBar();
        // Each title-bar control is optional; a layout without it simply gets no listener, and
        // titleTextView may end up null.
        View backButton = findViewById(R.id.titlebarBackButton);
        if (backButton != null) {
            backButton.setOnClickListener(new BackButtonClickListener(this));
        }
        View gotoHomeButton = findViewById(R.id.titlebarGotoHomeButton);
        if (gotoHomeButton != null) {
            gotoHomeButton.setOnClickListener(new GotoHomeClickListener(this));
        }
        titleTextView = (TextView) findViewById(R.id.titlebarTitleTextView);
    }

}
