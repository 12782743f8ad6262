/*
 * Maps each Direction ordinal to a case number: 1 to 4 for UP, DOWN, LEFT and RIGHT. Any other
 * direction keeps the default 0.
 */
package com.mirazo.tvremotecontrol;

import com.mirazo.tvremotecontrol.views.Direction;

// Case indices used when switching on a Direction.
class DirectionSwitchMap {
    /**
     * Sized from Direction.values(), so every ordinal is a valid index.
     */
    static final int[] directionSwitchMap = new int[Direction.values().length];

    static {
        // Each entry is set in its own try, so a NoSuchFieldError for one constant still leaves
        // the others set.
        try {
            directionSwitchMap[Direction.UP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            directionSwitchMap[Direction.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            directionSwitchMap[Direction.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            directionSwitchMap[Direction.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
