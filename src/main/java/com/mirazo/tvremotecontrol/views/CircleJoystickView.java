/*
 * Splits the view into eight sectors and reports them to a CircleTouchListener as pressed and
 * released Direction keys, with a diagonal counted as two keys held together. currentDirection
 * remembers the sector held, so a drag releases only the keys that the new sector drops and
 * presses only the ones it adds. After the direction callbacks, every touch event is also passed
 * on through onJoystickTouch.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

public class CircleJoystickView extends View {

    private CircleTouchListener joyStickListener;
    /**
     * Sector held now; null before the first press and after release or cancel.
     */
    private ExtendedDirection currentDirection = null;

    public CircleJoystickView(Context context) {
        super(context);
    }

    public CircleJoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJoyStickListener(CircleTouchListener joyStickListener) {
        this.joyStickListener = joyStickListener;
    }

    // Splits the view into eight sectors around its center.
    private ExtendedDirection directionAt(MotionEvent event) {
        // There is no radius check, so this never returns null, and the exact center gives DOWN.
        float xCenter = getWidth() / 2.0f;
        float yCenter = getHeight() / 2.0f;
        float distanceX = event.getX() - xCenter;
        float distanceY = yCenter - event.getY();
        float distance = (float) Math.pow((distanceX * distanceX) + (distanceY * distanceY), 0.5d);
        if (distanceX == 0.0f) {
            if (distanceY > 0.0f) {
                return ExtendedDirection.UP;
            }
            return ExtendedDirection.DOWN;
        } else if (distanceX > 0.0f) {
            // asin(dy/distance) is the angle above the horizontal, in -π/2..π/2. Cutoffs at π/8
            // and 3π/8 split each half into five sectors; e.g. dx=10, dy=10 gives asin(0.707)=π/4,
            // so RIGHTUP.
            double angle = Math.asin(distanceY / distance);
            if (angle >= 0.0d) {
                if (angle <= 0.39269908169872414d) {
                    return ExtendedDirection.RIGHT;
                }
                // Here the angle already exceeds π/8, so only angle ≥ 3π/8 picks UP; anything
                // between gives RIGHTUP.
                if (0.39269908169872414d >= angle || angle >= 1.1780972450961724d) {
                    return ExtendedDirection.UP;
                }
                return ExtendedDirection.RIGHTUP;
            } else if (angle >= -0.39269908169872414d) {
                return ExtendedDirection.RIGHT;
            } else {
                // Here the angle is below -π/8, so only angle ≤ -3π/8 picks DOWN.
                if (angle >= -0.39269908169872414d || angle <= -1.1780972450961724d) {
                    return ExtendedDirection.DOWN;
                }
                return ExtendedDirection.RIGHTDOWN;
            }
        } else {
            double angle = Math.asin(distanceY / distance);
            if (angle >= 0.0d) {
                if (angle <= 0.39269908169872414d) {
                    return ExtendedDirection.LEFT;
                }
                // Same split as the right half: UP from 3π/8, LEFTUP between π/8 and 3π/8.
                if (0.39269908169872414d >= angle || angle >= 1.1780972450961724d) {
                    return ExtendedDirection.UP;
                }
                return ExtendedDirection.LEFTUP;
            } else if (angle >= -0.39269908169872414d) {
                return ExtendedDirection.LEFT;
            } else {
                if (angle >= -0.39269908169872414d || angle <= -1.1780972450961724d) {
                    return ExtendedDirection.DOWN;
                }
                return ExtendedDirection.LEFTDOWN;
            }
        }
    }

    /**
     * A straight sector gives one key and a diagonal gives two; null gives null, which the callers
     * either guard against or never pass.
     */
    private Direction[] keysFor(ExtendedDirection direction) {
        if (direction == null) {
            return null;
        }
        switch (direction) {
            case UP:
                return new Direction[]{Direction.UP};
            case DOWN:
                return new Direction[]{Direction.DOWN};
            case LEFT:
                return new Direction[]{Direction.LEFT};
            case RIGHT:
                return new Direction[]{Direction.RIGHT};
            case LEFTDOWN:
                return new Direction[]{Direction.LEFT, Direction.DOWN};
            case LEFTUP:
                return new Direction[]{Direction.LEFT, Direction.UP};
            case RIGHTDOWN:
                return new Direction[]{Direction.RIGHT, Direction.DOWN};
            case RIGHTUP:
                return new Direction[]{Direction.RIGHT, Direction.UP};
            default:
                return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                ExtendedDirection direction = directionAt(event);
                // Each component key of the sector is pressed in turn.
                if (!(direction == null || this.joyStickListener == null)) {
                    for (Direction key : keysFor(direction)) {
                        this.joyStickListener.onDirectionPressed(key);
                    }
                }
                this.currentDirection = direction;
                playSoundEffect(SoundEffectConstants.CLICK);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Releases the keys of the sector under the lifting finger, which can differ from
                // the one held.
                ExtendedDirection upDirection = directionAt(event);
                if (this.joyStickListener != null) {
                    for (Direction key : keysFor(upDirection)) {
                        this.joyStickListener.onDirectionReleased(key);
                    }
                }
                this.currentDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                ExtendedDirection moveDirection = directionAt(event);
                if (!(this.currentDirection == moveDirection || this.joyStickListener == null)) {
                    // Example: RIGHTUP to UP gives release {RIGHT, UP} and press {UP}, so only
                    // RIGHT is released and nothing new is pressed. If nothing was held,
                    // keysRelease is null and every key in the new sector is pressed.
                    Direction[] keysRelease = keysFor(this.currentDirection);
                    Direction[] keysPress = keysFor(moveDirection);
                    // Release keys no longer held and press the newly added ones.
                    if (keysRelease != null) {
                        for (Direction key : keysRelease) {
                            boolean stillHeld = false;
                            for (Direction k : keysPress) {
                                if (key == k) {
                                    stillHeld = true;
                                }
                            }
                            if (!stillHeld) {
                                this.joyStickListener.onDirectionReleased(key);
                            }
                        }
                    }
                    if (keysPress != null) {
                        for (Direction key : keysPress) {
                            boolean alreadyHeld = false;
                            if (keysRelease != null) {
                                for (Direction k : keysRelease) {
                                    if (key == k) {
                                        alreadyHeld = true;
                                    }
                                }
                            }
                            if (!alreadyHeld) {
                                this.joyStickListener.onDirectionPressed(key);
                            }
                        }
                    }
                }
                // Updated even with no listener, so a later listener sees the right starting
                // sector.
                this.currentDirection = moveDirection;
                break;
            case MotionEvent.ACTION_CANCEL:
                // On cancel each held key is reported through onDirectionChanged, then released.
                if (!(this.currentDirection == null || this.joyStickListener == null)) {
                    for (Direction key : keysFor(this.currentDirection)) {
                        this.joyStickListener.onDirectionChanged(key);
                        this.joyStickListener.onDirectionReleased(key);
                    }
                }
                this.currentDirection = null;
                break;
        }
        // Forwarded for every action, including ones the switch ignores.
        if (this.joyStickListener != null) {
            this.joyStickListener.onJoystickTouch(event);
        }
        invalidate();
        return true;
    }
}
