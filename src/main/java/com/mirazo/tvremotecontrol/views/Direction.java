/*
 * The four main directions passed to CircleTouchListener callbacks.
 */
package com.mirazo.tvremotecontrol.views;

public enum Direction {
  UP, RIGHT, DOWN, LEFT
}
