/*
 * Static helpers over SharedPreferences in three families: methods that take a Context, key-only
 * methods that use App's context, and methods that take a file name. Every write uses apply, so it
 * returns before the disk write ends, while reads in the same process see the new value at once.
 */
package com.bravovio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravovio.App;

/**
 * Key-value settings. The Context forms and the forms without a Context use the same default
 * preferences file (the latter through App's context); the forms that take a file name use that
 * file.
 */
public class PreferenceStore {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences prefs(String file) {
		// Needs App.onCreate to have run; MODE_PRIVATE keeps the file private to this app.
		return App.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static String getString(String key, String def) {
		return getString(App.getContext(), key, def);
	}

	/**
	 * Reads the same default file and key as getString(key, def).
	 */
	public static String getGlobalString(String key, String def) {
		return getString(key, def);
	}

	public static void putString(String key, String value) {
		putString(App.getContext(), key, value);
	}

	public static int getInt(String key, int def) {
		return getInt(App.getContext(), key, def);
	}

	/**
	 * This overload takes a file name where getString(Context, String, String) takes a Context, so
	 * a call with a literal null first argument does not compile without a cast.
	 */
	public static String getString(String file, String key, String def) {
		return prefs(file).getString(key, def);
	}

	public static void putString(String file, String key, String value) {
		prefs(file).edit().putString(key, value).apply();
	}

	public static int getInt(String file, String key, int def) {
		return prefs(file).getInt(key, def);
	}

	public static void putInt(String file, String key, int value) {
		prefs(file).edit().putInt(key, value).apply();
	}
}
