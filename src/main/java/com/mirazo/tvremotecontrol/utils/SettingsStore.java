/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each key, and every
 * call reopens the file through getPrefs. Getters return a fixed default until a value is saved.
 * Setters write with commit, so the value is on disk when they return.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: remote mode, toggles, nick name, the last channel and the floating
 * button's position, kept in one preferences file.
 */
public class SettingsStore {
	private static final String PREFS_NAME = "settings";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 0 slip, 1 mouse, 2 keyboard.
	 */
	public static int getRemoteMode(Context context) {
		// Keyboard (2) is the default until a mode is saved.
		return getPrefs(context).getInt("remote_mode", 2);
	}

	public static void setRemoteMode(Context context, int mode) {
		// commit writes synchronously, so the calling thread waits until the file is saved.
		getPrefs(context).edit().putInt("remote_mode", mode).commit();
	}

	public static boolean isFirstSlip(Context context) {
		// True until setFirstSlip stores otherwise, so a fresh install counts as the first slip.
		return getPrefs(context).getBoolean("first_slip", true);
	}

	public static void setFirstSlip(Context context, boolean first) {
		getPrefs(context).edit().putBoolean("first_slip", first).commit();
	}

	public static boolean isVibrateToggle(Context context) {
		return getPrefs(context).getBoolean("vibrate_toggle", true);
	}

	public static void setVibrateToggle(Context context, boolean on) {
		getPrefs(context).edit().putBoolean("vibrate_toggle", on).commit();
	}

	public static boolean isFloatToggle(Context context) {
		// Off by default; RemoteControlHelper starts the floating remote only when this is true.
		return getPrefs(context).getBoolean("float_toggle", false);
	}

	public static void setFloatToggle(Context context, boolean on) {
		getPrefs(context).edit().putBoolean("float_toggle", on).commit();
	}

	public static String getNickName(Context context) {
		// Null means no nick name has been saved yet.
		return getPrefs(context).getString("nick_name", null);
	}

	public static void setNickName(Context context, String nickName) {
		getPrefs(context).edit().putString("nick_name", nickName).commit();
	}

	public static String getLastChannelType(Context context) {
		// Null until a channel type is saved; the matching order defaults to 0.
		return getPrefs(context).getString("last_channel_type", null);
	}

	public static void setLastChannelType(Context context, String type) {
		getPrefs(context).edit().putString("last_channel_type", type).commit();
	}

	public static int getLastChannelOrder(Context context) {
		return getPrefs(context).getInt("last_channel_order", 0);
	}

	public static void setLastChannelOrder(Context context, int order) {
		getPrefs(context).edit().putInt("last_channel_order", order).commit();
	}

	/**
	 * 0 list, 1 grid.
	 */
	public static int getSettingToplistStyle(Context context) {
		return getPrefs(context).getInt("toplist_style", 0);
	}

	public static void setSettingToplistStyle(Context context, int style) {
		getPrefs(context).edit().putInt("toplist_style", style).commit();
	}

	public static int getFloatXPosition(Context context) {
		// X starts at 0, while the default for Y comes from the caller, so the caller decides the
		// floating button's first height.
		return getPrefs(context).getInt("float_x", 0);
	}

	public static void setFloatXPosition(Context context, int x) {
		getPrefs(context).edit().putInt("float_x", x).commit();
	}

	public static int getFloatYPosition(Context context, int defaultY) {
		return getPrefs(context).getInt("float_y", defaultY);
	}

	public static void setFloatYPosition(Context context, int y) {
		getPrefs(context).edit().putInt("float_y", y).commit();
	}
}
