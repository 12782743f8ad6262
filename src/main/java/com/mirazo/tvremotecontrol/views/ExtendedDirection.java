/*
 * The four main directions plus the four diagonals, visible only within this package.
 */
package com.mirazo.tvremotecontrol.views;

enum ExtendedDirection {
    UP, RIGHT, DOWN, LEFT, LEFTUP, RIGHTUP, LEFTDOWN, RIGHTDOWN
}
