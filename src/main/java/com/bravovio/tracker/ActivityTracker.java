/*
 * Empty lifecycle hooks for activities to call from onPause and onResume.
 */
package com.bravovio.tracker;

import android.app.Activity;

/**
 * Usage statistics hooks; no statistics are sent.
 */
public class ActivityTracker {

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}
}
