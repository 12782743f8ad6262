/*
 * Holds static UI helpers for an Activity or Context. The screen's short and long sides are
 * measured once and shared: getLandscapeScreenSize fills them, and getPortraitScreenSize calls it
 * first if needed. The other helpers convert dp to pixels, vibrate only when the settings toggle
 * allows it, and show or hide the soft keyboard for an EditText.
 */
package com.mirazo.tvremotecontrol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtils {
	/**
	 * -1 means the side has not been measured yet. Once set, the values are never refreshed.
	 */
	static int shortSide = -1;
	static int longSide = -1;

	public static int getLandscapeScreenSize(Activity activity) {
		if (shortSide == -1) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Ordering the two dimensions makes the cached values the same whichever way the
			// device was held when they were measured.
			if (metrics.widthPixels < metrics.heightPixels) {
				shortSide = metrics.widthPixels;
				longSide = metrics.heightPixels;
			} else {
				shortSide = metrics.heightPixels;
				longSide = metrics.widthPixels;
			}
		}

		// A portrait or unspecified requested orientation returns the short side; any other value
		// returns the long side.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				|| activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			return shortSide;
		else
			return longSide;
	}

	public static int dpToPx(Context context, float dpValue) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.0, so the result is 5 rather than 4.
		return (int) (dpValue * displayMetrics.density + 0.5f);
	}

	public static void vibrate(Context context) {
		if (context != null && SettingsStore.isVibrateToggle(context)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(25);
		}
	}

	public static void hideKeyboard(EditText editText) {
		editText.clearFocus();
		InputMethodManager imm = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static int getPortraitScreenSize(Activity activity) {
		if (longSide == -1)
			getLandscapeScreenSize(activity);

		// Only an explicit portrait request returns the long side. Every other orientation,
		// including unspecified, returns the short side.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			return longSide;
		else
			return shortSide;
	}

	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
