/*
 * Builds and drives the remote-control page. The constructor inflates the layout, hooks up the
 * direction pad, touchpad and buttons, and sizes the volume background from
 * getLandscapeScreenSize. showControlMode switches between the three input surfaces by visibility.
 * The direction-pad callbacks swap the pad image and send D-pad key codes through the shared
 * RemoteConnectionManager. The home, menu, back and volume buttons send a key down on touch down
 * and a key up on release. The touchStart and moved fields hold touchpad gesture state that
 * TouchPadListener writes.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.JoystickActivity;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.UiUtils;

/**
 * 遥控器带
 */
public class RemoteControlPage implements View.OnClickListener, View.OnTouchListener, KeyListener {

    private MainActivity activity;
    private View rootView;
    private CircleControlView circleControlView;
    private View pointControlView; // 触摸板
    private TouchControlView touchControlView; // 触屏
    private Drawable normalDrawable; // 方向按钮背景
    private Drawable okPressedDrawable; // 方向按钮背景: 中间按下
    private Drawable upPressedDrawable; // 方向按钮背景: 上侧按下
    private Drawable downPressedDrawable; // 方向按钮背景: 下侧按下
    private Drawable leftPressedDrawable; // 方向按钮背景: 左侧按下
    private Drawable rightPressedDrawable; // 方向按钮背景: 右侧按下

    /**
     * Loads the six pad drawables once, so the key callbacks only swap images. The findViewById
     * results are cast to CircleControlView and TouchControlView, so the layout must give those
     * ids those view types or the cast throws.
     */
    public RemoteControlPage(MainActivity main) {
        this.activity = main;
        this.normalDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_normal);
        this.okPressedDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_pressed_ok);
        this.upPressedDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_pressed_up);
        this.downPressedDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_pressed_down);
        this.leftPressedDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_pressed_left);
        this.rightPressedDrawable = this.activity.getResources().getDrawable(R.drawable.circle_bg_pressed_right);
        this.rootView = this.activity.getLayoutInflater().inflate(R.layout.pager_remote_controller, null);
        this.circleControlView = (CircleControlView) this.rootView.findViewById(R.id.circleControlView);
        // The page itself receives onKeyDown, onKeyUp and onKeyCancel from the pad.
        this.circleControlView.setControlListener(this);
        this.circleImageView = (ImageView) this.rootView.findViewById(R.id.circleControlImageView);
        this.pointControlView = this.rootView.findViewById(R.id.point_control_view);
        // The touchpad gets its own listener, which keeps its gesture state in this page's
        // touchStart and moved fields.
        this.pointControlView.setOnTouchListener(new TouchPadListener(this, this.activity));
        this.touchControlView = (TouchControlView) this.rootView.findViewById(R.id.touch_control_view);
        // The five key buttons use onTouch rather than onClick, so press and release are sent as
        // separate key events; the joystick and power buttons use onClick.
        this.rootView.findViewById(R.id.homeButton).setOnTouchListener(this);
        this.rootView.findViewById(R.id.menuButton).setOnTouchListener(this);
        this.rootView.findViewById(R.id.backButton).setOnTouchListener(this);
        this.rootView.findViewById(R.id.volumeUpButton).setOnTouchListener(this);
        this.rootView.findViewById(R.id.volumeDownButton).setOnTouchListener(this);
        this.rootView.findViewById(R.id.joystickButton).setOnClickListener(this);
        this.rootView.findViewById(R.id.turnoff).setOnClickListener(this);
        View volumeGroupBackgroundView = this.rootView.findViewById(R.id.volumeGroupBackgroundView);
        RelativeLayout.LayoutParams volumeGroupBackgroundParams = (RelativeLayout.LayoutParams) volumeGroupBackgroundView.getLayoutParams();
        int controlSize = UiUtils.dpToPx(this.activity, 65.0F);
        int space = UiUtils.getLandscapeScreenSize(this.activity);
        // The width left over after three controls is split into eight gaps with integer division.
        // For example, if getLandscapeScreenSize returns 1280 and dpToPx(65) gives 130, space is
        // (1280 - 390) / 8 = 111. A screen narrower than three controls makes space negative.
        space = (space - controlSize * 3) / 8;
        // Continuing the example with dpToPx(10) = 20 and dpToPx(5) = 10: width = 390 + 333 + 20 =
        // 743, rightMargin = 111 - 10 = 101 and leftMargin = 130 + 333 - 10 = 453.
        volumeGroupBackgroundParams.width = controlSize * 3 + space * 3 + UiUtils.dpToPx(this.activity, 10.0F);
        volumeGroupBackgroundParams.rightMargin = space - UiUtils.dpToPx(this.activity, 5.0F);
        volumeGroupBackgroundParams.leftMargin = controlSize + space * 3 - UiUtils.dpToPx(this.activity, 5.0F);
        volumeGroupBackgroundView.setLayoutParams(volumeGroupBackgroundParams);
    }

    /**
     * 获取root view
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 控制模式
     *
     * @param mode 0: 触屏模式，1: 触摸板模式，2: 遥控器模式
     */
    public void showControlMode(int mode) {
        // Each surface is visible only in its own mode and INVISIBLE otherwise, so a mode outside
        // 0 to 2 hides all three. INVISIBLE keeps each surface's layout space.
        if (mode == 1) {
            this.pointControlView.setVisibility(View.VISIBLE);
        } else {
            this.pointControlView.setVisibility(View.INVISIBLE);
        }
        if (mode == 2) {
            // The pad image view is toggled together with the pad, because it shows the pad's
            // pressed state.
            this.circleControlView.setVisibility(View.VISIBLE);
            this.circleImageView.setVisibility(View.VISIBLE);
        } else {
            this.circleControlView.setVisibility(View.INVISIBLE);
            this.circleImageView.setVisibility(View.INVISIBLE);
        }
        if (mode == 0) {
            this.touchControlView.setVisibility(View.VISIBLE);
        } else {
            this.touchControlView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否处于可以交互状态
     */
    public void setInteractive(boolean interactive) {
        // 现在不用处理
    }

    /**
     * Gesture state written by TouchPadListener: the time of touch down, the last touch point, and
     * the movement summed since touch down.
     */
    long touchStartTime;
    float touchStartX, touchStartY;
    /**
     * These are declared int, so each float delta TouchPadListener adds is narrowed; for example,
     * 3 plus 0.9 stores 3.
     */
    int movedX, movedY;

    /**
     * Shows the pad's current pressed image; the key callbacks swap its drawable.
     */
    private ImageView circleImageView;

    @Override
    public void onKeyCancel(RemoteKey key) {
        // A cancelled press only restores the normal image. Unlike onKeyUp, it sends no key and
        // does not vibrate.
        circleImageView.setImageResource(R.drawable.circle_bg_normal);
    }

    /**
     * A D-pad key down sends the key with true; a key up sends it with false. OK maps to
     * DPAD_CENTER in both.
     */
    @Override
    public void onKeyDown(RemoteKey key) {
        // 发出按键
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.activity).getConnection();
        // key must not be null here, because switching on a null enum reference throws
        // NullPointerException; onKeyUp guards against null. The image changes even when there is
        // no manager, and sending checks only for null, not isAnyConnected.
        switch (key) {
            case UP:
                circleImageView.setImageDrawable(upPressedDrawable);
                if (rcm != null) {
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_UP, true);
                }
                break;
            case DOWN:
                circleImageView.setImageDrawable(downPressedDrawable);
                if (rcm != null) {
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, true);
                }
                break;
            case LEFT:
                circleImageView.setImageDrawable(leftPressedDrawable);
                if (rcm != null) {
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, true);
                }
                break;
            case RIGHT:
                circleImageView.setImageDrawable(rightPressedDrawable);
                if (rcm != null) {
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, true);
                }
                break;
            case OK:
                circleImageView.setImageDrawable(okPressedDrawable);
                if (rcm != null) {
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, true);
                }
                break;
        }
    }

    @Override
    public void onKeyUp(RemoteKey key) {
        // The normal image is restored first, for any key, including null.
        circleImageView.setImageDrawable(normalDrawable);
        // 发出按键
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.activity).getConnection();
        // With a null key or no manager nothing is sent, but the vibration below still happens.
        if (rcm != null && key != null) {
            switch (key) {
                case UP:
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_UP, false);
                    break;
                case DOWN:
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_DOWN, false);
                    break;
                case LEFT:
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_LEFT, false);
                    break;
                case RIGHT:
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                    break;
                case OK:
                    rcm.sendKey(KeyEvent.KEYCODE_DPAD_CENTER, false);
                    break;
            }
        }
        UiUtils.vibrate(this.activity);
    }

    @Override
    public void onClick(View v) {
        // The manager is fetched on every click but only the power button uses it. The joystick
        // opens JoystickActivity whether or not a TV is connected.
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.activity).getConnection();
        switch (v.getId()) {
            case R.id.joystickButton:
                Intent it = new Intent();
                it.setClass(this.activity, JoystickActivity.class);
                this.activity.startActivity(it);
                break;
            case R.id.turnoff:
                if (rcm != null && rcm.isAnyConnected()) {
                    // Power is sent as a single call with false, with no matching true call,
                    // unlike the down-and-up pair the touch buttons send.
                    rcm.sendKey(KeyEvent.KEYCODE_POWER, false);
                }
                break;
        }
        // Vibrates on every click, including a power click while disconnected.
        UiUtils.vibrate(this.activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 发出按键
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.activity).getConnection();
        // DOWN sends the key with true, and UP or CANCEL with false. Every other action only
        // clears the pressed look and sends nothing.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The pressed state is set by hand because this listener returns true, which consumes
            // the event, so the view's own touch handling never updates it.
            v.setPressed(false);
            // The connection is checked again at release, so if it drops between down and up, the
            // key down is sent without a key up.
            switch (v.getId()) {
                case R.id.homeButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_HOME, false); // send one key
                    }
                    break;
                case R.id.menuButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_MENU, false); // send one key
                    }
                    break;
                case R.id.backButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_BACK, false); // send one key
                    }
                    break;
                case R.id.volumeUpButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_VOLUME_UP, false); // send one
                        // key
                    }
                    break;
                case R.id.volumeDownButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_VOLUME_DOWN, false); // send one
                        // key
                    }
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            switch (v.getId()) {
                case R.id.homeButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_HOME, true); // send one key
                    }
                    break;
                case R.id.menuButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_MENU, true); // send one key
                    }
                    break;
                case R.id.backButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_BACK, true); // send one key
                    }
                    break;
                case R.id.volumeUpButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_VOLUME_UP, true); // send one key
                    }
                    break;
                case R.id.volumeDownButton:
                    if (rcm != null && rcm.isAnyConnected()) {
                        rcm.sendKey(KeyEvent.KEYCODE_VOLUME_DOWN, true); // send one key
                    }
                    break;
            }
        } else {
            // ACTION_MOVE lands here, so sliding a finger on a button clears its pressed look even
            // though no key up is sent until release.
            v.setPressed(false);
        }
        // Returning true on ACTION_DOWN keeps the later MOVE, UP and CANCEL events of the gesture
        // coming to this listener.
        return true;
    }

}
