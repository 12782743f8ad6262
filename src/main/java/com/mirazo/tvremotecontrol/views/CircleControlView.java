/*
 * Turns touches on a round pad into remote key events for a KeyListener. directionAt maps a touch
 * point to OK in the inner disc, to one of four directions in the ring, or to null outside the
 * circle that fits the view. onTouchEvent reports presses, drag changes and releases. A press also
 * queues a message on ControlHandler one second later, which starts auto-repeat through the shared
 * currentDirection, handler and repeatTask fields; release and cancel clear everything queued on
 * that handler.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

public class CircleControlView extends View {

    /**
     * Package-private so ControlHandler can read listener, currentDirection, handler and
     * repeatTask directly.
     */
    KeyListener listener;
    Runnable repeatTask = new CircleControlPostTask(this);
    Handler handler = new ControlHandler(this);
    /**
     * Last non-null direction pressed or dragged into (a press outside the circle stores null);
     * the repeat handler resends it.
     */
    RemoteKey currentDirection;

    public CircleControlView(Context context) {
        super(context);
    }

    public CircleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setControlListener(KeyListener listener) {
        this.listener = listener;
    }

    private RemoteKey directionAt(MotionEvent event) {
        // Y is flipped so that up is positive. The radius is half the smaller side, e.g. a 200x100
        // view gives radius 50 and an OK disc of about 22.7; a touch at (150,50) is 50 away, so it
        // is inside, and atan(0) gives RIGHT.
        float xCenter = getWidth() / 2.0f;
        float yCenter = getHeight() / 2.0f;
        float distanceX = event.getX() - xCenter;
        float distanceY = yCenter - event.getY();
        float distance = (float) Math.pow((distanceX * distanceX) + (distanceY * distanceY), 0.5d);
        int radius = getWidth() / 2;
        if (getWidth() > getHeight()) {
            radius = getHeight() / 2;
        }
        if (radius < distance) {
            return null;
        }
        // The inner part of the circle acts as the OK button.
        if (distance <= radius * 0.45454544f) {
            return RemoteKey.OK;
        }
        // Checked first so the slope below never divides by zero; the exact center already
        // returned OK above.
        if (distanceX == 0.0f) {
            if (distanceY > 0.0f) {
                return RemoteKey.UP;
            }
            return RemoteKey.DOWN;
        } else if (distanceX > 0.0f) {
            // atan of the slope lies in -π/2..π/2, and past ±π/4 the vertical part dominates; e.g.
            // dx=10, dy=20 gives atan(2)≈1.107, so UP.
            double angle = Math.atan(distanceY / distanceX);
            if (angle >= 0.0d) {
                if (angle > 0.7853981633974483d) {
                    return RemoteKey.UP;
                }
                return RemoteKey.RIGHT;
            } else if (angle < -0.7853981633974483d) {
                return RemoteKey.DOWN;
            } else {
                return RemoteKey.RIGHT;
            }
        } else {
            // On the left half dx is negative, so a positive angle means the point is below center
            // (DOWN) and a negative one means above (UP).
            double angle = Math.atan(distanceY / distanceX);
            if (angle >= 0.0d) {
                if (angle > 0.7853981633974483d) {
                    return RemoteKey.DOWN;
                }
                return RemoteKey.LEFT;
            } else if (angle < -0.7853981633974483d) {
                return RemoteKey.UP;
            } else {
                return RemoteKey.LEFT;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RemoteKey direction;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                direction = directionAt(event);
                currentDirection = direction;
                // The key and the repeat are sent only for a hit with a listener, but the click
                // sound always plays.
                if (!(direction == null || listener == null)) {
                    listener.onKeyDown(direction);
                    // The first repeat fires after 1000 ms.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                playSoundEffect(SoundEffectConstants.CLICK);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Reports the region under the lifting finger, which may be null or differ from
                // the pressed one.
                direction = directionAt(event);
                if (listener != null) {
                    listener.onKeyUp(direction);
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                direction = directionAt(event);
                // A key is sent only when the finger enters a new non-null region; no key-up is
                // sent for the region it left.
                if (!(direction == null || currentDirection == direction)) {
                    currentDirection = direction;
                    if (listener != null) {
                        listener.onKeyDown(direction);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel reports onKeyCancel and then onKeyUp for the region at the cancel point.
                direction = directionAt(event);
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onKeyCancel(direction);
                    listener.onKeyUp(direction);
                }
                break;
        }
        invalidate();
        return true;
    }
}
