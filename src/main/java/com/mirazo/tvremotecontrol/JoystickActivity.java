/*
 * Runs a gamepad screen that turns touches into remote key events. A CircleJoystickView, wired in
 * onCreate, reports raw touches to onJoystickTouch, which moves a knob image inside a background
 * image. It reports directions to onDirectionPressed and onDirectionReleased, which highlight one
 * of four arrow images and send the matching D-pad key-down or key-up. The face, Start and Select
 * buttons share onTouch, which sends key-down on press and key-up on release. Each send goes
 * through the connection held by ConnectionHolder. onCreate must run first, since it binds every
 * view field and sizes the knob.
 */
package com.mirazo.tvremotecontrol;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.mirazo.tvremotecontrol.views.CircleJoystickView;
import com.mirazo.tvremotecontrol.views.CircleTouchListener;
import com.mirazo.tvremotecontrol.views.Direction;

public class JoystickActivity extends TitleBarActivity implements View.OnClickListener, View.OnTouchListener, CircleTouchListener {
    /**
     * Joystick surface, set in onCreate with this activity registered as its CircleTouchListener.
     */
    private CircleJoystickView joystickView;

    /**
     * Circle the knob travels in; its half width and half height give the joystick center used by
     * onJoystickTouch.
     */
    private android.widget.ImageView backgroundImage;
    /**
     * Knob image, positioned only through the margins of its RelativeLayout parameters, so its
     * parent must be a RelativeLayout or the casts below fail.
     */
    private android.widget.ImageView centerPointImage;
    /**
     * Arrow images whose selected state shows which direction is held: set true on press and false
     * on release.
     */
    private android.widget.ImageView directorUpImage;
    private android.widget.ImageView directorDownImage;
    private android.widget.ImageView directorLeftImage;
    private android.widget.ImageView directorRightImage;

    @Override
    public void onJoystickTouch(MotionEvent event) {
        // Up, cancel and pointer-up return the knob to the center. Every other action, including
        // down and move, takes the default branch and moves the knob toward the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // 设置摇杆中心点
                int bgLeftMargin = this.backgroundImage.getWidth() / 2;
                int bgTopMargin = this.backgroundImage.getHeight() / 2;
                int centerLeft = this.centerPointImage.getWidth() / 2;
                int centerTop = this.centerPointImage.getHeight() / 2;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.centerPointImage
                        .getLayoutParams();
                lp.leftMargin = bgLeftMargin - centerLeft;
                lp.topMargin = bgTopMargin - centerTop;
                this.centerPointImage.setLayoutParams(lp);
                break;
            default:
                // a and b are the background's half width and half height, that is, the joystick
                // center in pixels. Event coordinates are compared with them directly.
                float a = this.backgroundImage.getWidth() / 2f;
                float b = this.backgroundImage.getHeight() / 2f;

                // x grows to the right and y grows upward from the center, because screen y grows
                // downward. Only their signs are used, to pick a quadrant below.
                float x = event.getX() - a;
                float y = b - event.getY();

                // dx and dy are absolute offsets and c is the distance from the center, so asin(dy
                // / c) is the angle from the horizontal axis, between 0 and pi/2. The quadrant is
                // restored later from the signs of x and y. When c is 0, dy / c is NaN, which the
                // guarded lines below keep out of the result.
                float dx = Math.abs(a - event.getX());
                float dy = Math.abs(b - event.getY());
                float c = (float) Math.pow((dx * dx + dy * dy), 0.5);
                double sina = Math.asin(dy / c);
                // The knob always moves a fixed quarter of the half-size along that angle, however
                // far the finger goes; a touch on the center itself leaves it there. Example: with
                // a 400x400 background and a touch at (300, 100), the angle is pi/4 and cosx = siny
                // ≈ 35.36.
                float cosx = c == 0 ? 0 : (float) Math.cos(sina) * a / 4;
                float siny = c == 0 ? 0 : (float) Math.sin(sina) * b / 4;

                // 设置摇杆中心点
                int left = this.centerPointImage.getWidth() / 2;
                int top = this.centerPointImage.getHeight() / 2;

                RelativeLayout.LayoutParams moveLp = (RelativeLayout.LayoutParams) this.centerPointImage
                        .getLayoutParams();

                // x == 0 falls into the left branches and y == 0 into the lower ones; on an axis
                // both candidate branches place the knob identically. Example: with a 400x400
                // background, a touch at (100, 300) gives x = -100 and y = -100, which selects
                // lower-left and puts the knob center at (200 - 35.36, 200 + 35.36).
                if (x > 0) {
                    if (y > 0) {
                        // 右上
                        moveLp.topMargin = (int) (b - siny - top);
                        moveLp.leftMargin = (int) (a + cosx - left);
                        this.centerPointImage.setLayoutParams(moveLp);
                    } else {
                        // 右下
                        moveLp.topMargin = (int) (b + siny - top);
                        moveLp.leftMargin = (int) (a + cosx - left);
                        this.centerPointImage.setLayoutParams(moveLp);
                    }
                } else {
                    if (y > 0) {
                        // 左上
                        moveLp.topMargin = (int) (b - siny - top);
                        moveLp.leftMargin = (int) (a - cosx - left);
                        this.centerPointImage.setLayoutParams(moveLp);
                    } else {
                        // 左下
                        moveLp.topMargin = (int) (b + siny - top);
                        moveLp.leftMargin = (int) (a - cosx - left);
                        this.centerPointImage.setLayoutParams(moveLp);
                    }
                }
                break;
        }
    }

    @Override
    public void onDirectionChanged(Direction direction) {
        // Resets the background to its normal drawable on every direction change; the direction
        // argument is not read.
        this.backgroundImage.setImageResource(R.drawable.joystick_bg_normal);
    }

    @Override
    public void onDirectionPressed(Direction direction) {
        // The connection is looked up on each event, so one made or dropped while this screen is
        // open takes effect on the next press. The arrow is highlighted even without a connection;
        // only the key-down is skipped, and any other direction value does nothing.
        RemoteConnectionManager manager = ConnectionHolder.getInstance(this).getConnection();
        switch (direction) {
            case UP:
                this.directorUpImage.setSelected(true);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_UP, true);
                }
                break;
            case DOWN:
                this.directorDownImage.setSelected(true);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
                }
                break;
            case LEFT:
                this.directorLeftImage.setSelected(true);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
                }
                break;
            case RIGHT:
                this.directorRightImage.setSelected(true);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
                }
                break;
            default:
        }
    }

    /**
     * Sends the key-up matching the key-down from onDirectionPressed for the same code. The arrow
     * highlight is cleared in every case, the key-up sent only when a connection exists; a null
     * direction does nothing.
     */
    @Override
    public void onDirectionReleased(Direction direction) {
        RemoteConnectionManager manager = ConnectionHolder.getInstance(this).getConnection();
        if (direction == null) {
            return;
        }
        switch (direction) {
            case UP:
                this.directorUpImage.setSelected(false);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_UP, false);
                }
                break;
            case DOWN:
                this.directorDownImage.setSelected(false);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, false);
                }
                break;
            case LEFT:
                this.directorLeftImage.setSelected(false);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, false);
                }
                break;
            case RIGHT:
                this.directorRightImage.setSelected(false);
                if (manager != null) {
                    manager.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                }
                break;
            default:
        }
    }

    /**
     * onCreate registers this activity only as a touch listener, not as a click listener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById below, or those lookups find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joystick);

        this.joystickView = (CircleJoystickView) findViewById(R.id.circleJoystickView);
        this.joystickView.setJoyStickListener(this);

        // All six buttons share onTouch, which tells them apart by view id.
        findViewById(R.id.joystickX).setOnTouchListener(this);
        findViewById(R.id.joystickA).setOnTouchListener(this);
        findViewById(R.id.joystickB).setOnTouchListener(this);
        findViewById(R.id.joystickY).setOnTouchListener(this);

        findViewById(R.id.joystickStart).setOnTouchListener(this);
        findViewById(R.id.joystickSelect).setOnTouchListener(this);

        this.backgroundImage = (ImageView) findViewById(R.id.joystickBackgroundImageView);
        this.centerPointImage = (ImageView) findViewById(R.id.joystickCenterPointImageView);
        this.directorUpImage = (ImageView) findViewById(R.id.joystickDirectorImageViewUp);
        this.directorDownImage = (ImageView) findViewById(R.id.joystickDirectorImageViewDown);
        this.directorLeftImage = (ImageView) findViewById(R.id.joystickDirectorImageViewLeft);
        this.directorRightImage = (ImageView) findViewById(R.id.joystickDirectorImageViewRight);

        // The knob is sized from the screen. itemWidth is 3/14 of the landscape size less 40 dp,
        // and itemHeight is 5/12 of the portrait size less 30 dp. Example: with landscape 1920,
        // portrait 1080 and 3 px per dp, itemWidth is (1920 - 120) * 3 / 14 = 385 and itemHeight
        // is (1080 - 90) * 5 / 12 = 412, with integer division truncating.
        int screenWidth = UiUtils.getLandscapeScreenSize(this);
        int screenHeight = UiUtils.getPortraitScreenSize(this);

        int itemWidth = (screenWidth - UiUtils.dpToPx(this, 40.0F)) * 3 / 14;
        int itemHeight = (screenHeight - UiUtils.dpToPx(this, 30.0F)) * 5 / 12;

        // The knob is square, both sides being half of itemWidth; with itemWidth 385 it is
        // 192x192.
        int width = itemWidth / 2;
        int height = itemWidth / 2;

        // Subtracting half the knob size centers the knob on (itemWidth, itemHeight). In the
        // example, the margins are 385 - 96 = 289 and 412 - 96 = 316.
        int left = width / 2;
        int top = height / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.centerPointImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = itemWidth - left;
        lp.topMargin = itemHeight - top;

        this.centerPointImage.setLayoutParams(lp);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a connection the touch is still consumed, but no key, highlight or click sound
        // follows.
        RemoteConnectionManager manager = ConnectionHolder.getInstance(this).getConnection();
        if (manager == null) {
            return true;
        }
        // Returning true for the down event keeps the later up and cancel events of the gesture
        // coming to this view, so each key-down gets its key-up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                // Each face button sends two codes, a gamepad button and a navigation key such as
                // DEL, DPAD_CENTER or BACK, and the release branch sends the same pair in the same
                // order. The mapping is by id: joystickY sends BUTTON_A and joystickA sends
                // BUTTON_C. Start and Select send one code each, and the click sound plays only on
                // press.
                switch (v.getId()) {
                    case R.id.joystickX:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_X, true);
                        manager.sendKey(KeyEvent.KEYCODE_DEL, true);
                        findViewById(R.id.joystickX).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                    case R.id.joystickY:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_A, true);
                        manager.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, true);
                        findViewById(R.id.joystickY).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                    case R.id.joystickA:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_C, true);
                        manager.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, true);
                        findViewById(R.id.joystickA).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                    case R.id.joystickB:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_B, true);
                        manager.sendKey(KeyEvent.KEYCODE_BACK, true);
                        findViewById(R.id.joystickB).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                    case R.id.joystickStart:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_START, true);
                        findViewById(R.id.joystickStart).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                    case R.id.joystickSelect:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_SELECT, true);
                        findViewById(R.id.joystickSelect).setSelected(true);
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        break;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {
                // Cancel is handled like a release, so a gesture taken over by a parent view still
                // sends its key-ups and clears the highlight.
                switch (v.getId()) {
                    case R.id.joystickX:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_X, false);
                        manager.sendKey(KeyEvent.KEYCODE_DEL, false);
                        findViewById(R.id.joystickX).setSelected(false);
                        break;
                    case R.id.joystickY:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_A, false);
                        manager.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, false);
                        findViewById(R.id.joystickY).setSelected(false);
                        break;
                    case R.id.joystickA:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_C, false);
                        manager.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, false);
                        findViewById(R.id.joystickA).setSelected(false);
                        break;
                    case R.id.joystickB:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_B, false);
                        manager.sendKey(KeyEvent.KEYCODE_BACK, false);
                        findViewById(R.id.joystickB).setSelected(false);
                        break;
                    case R.id.joystickStart:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_START, false);
                        findViewById(R.id.joystickStart).setSelected(false);
                        break;
                    case R.id.joystickSelect:
                        manager.sendKey(KeyEvent.KEYCODE_BUTTON_SELECT, false);
                        findViewById(R.id.joystickSelect).setSelected(false);
                        break;
                }
                break;
            }

            // Move and any other actions are consumed without sending anything.
            default:
        }
        return true;
    }
}
