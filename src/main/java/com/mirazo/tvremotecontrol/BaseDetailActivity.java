/*
 * Base screen for detail pages that builds its own title bar and content area in code and lets
 * subclasses set the title and swap the content. onCreate creates a TitleBarView and keeps
 * references to its title text, back button, action text and content container. Subclasses must
 * call the setters only after super.onCreate, because every field is null before then. Leaving the
 * screen, whether by the on-screen back button (through ExitClickListener) or by the hardware back
 * key, goes through finishWithAnimation, so both exits play the same slide transition.
 */
package com.mirazo.tvremotecontrol;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.layout.TitleBarView;

public class BaseDetailActivity extends BaseVideoActivity {

    protected TitleBarView layout;

    protected TextView backButton;

    protected TextView titleBarText;

    protected TextView actionTextView;

    private FrameLayout contentContainer;

    private FrameLayout titleBarContainer;

    protected void setTitleText(String title) {
        titleBarText.setText(title);
    }

    /**
     * Any view that was in the container before is removed first, so each call replaces the
     * content rather than stacking on top of it.
     */
    protected void setContentLayout(int layoutId) {
        contentContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null root drops the layout parameters of the layout's root, so explicit
        // MATCH_PARENT parameters are supplied when the view is added.
        View view = inflater.inflate(layoutId, null);
        contentContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void finishWithAnimation() {
        finish();
        // Called right after finish(), this swaps the default exit transition for the
        // left_in/right_out pair.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    protected void setTitleResource(int id) {
        titleBarText.setText(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is built in code and passed as a View, so the layout resource IDs used by
        // TitleBarActivity.setContentView(int) play no part here.
        layout = new TitleBarView(getApplicationContext());
        setContentView(layout);

        contentContainer = layout.settingContent;
        titleBarText = layout.titleText;
        titleBarContainer = layout.titleView;

        backButton = layout.returnBtn;
        backButton.setOnClickListener(new ExitClickListener(this));

        // Kept for subclasses, which may use it as an extra action on the title bar; this class
        // itself does nothing with it.
        actionTextView = layout.otherText;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts only on the first key-down, so holding the back key does not
        // call finish over and over.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
