/*
 * Callback interface for Direction changes, presses and releases, plus raw MotionEvent touches on
 * a joystick.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.MotionEvent;

public abstract interface CircleTouchListener {
  public abstract void onDirectionChanged(Direction direction);

  public abstract void onDirectionPressed(Direction direction);

  public abstract void onDirectionReleased(Direction direction);

  public abstract void onJoystickTouch(MotionEvent event);
}
