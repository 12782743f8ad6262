/*
 * Shared settings kept in plain static fields with no locking: init keeps the application context,
 * each setter overwrites one field, and any class reads the fields directly. A value lasts until
 * the process ends or a setter writes it again.
 */
package com.mirazo.config;

import android.content.Context;

/**
 * The app keys and the pay request's fields (set by a TV pay request or a scanned pay code, read
 * when the pay page is built), and the signed-in user.
 */
public class AppConstants {
	public static Context context;

	/**
	 * These two start as empty strings; the other fields start as null.
	 */
	public static String stationAppKey = "";
	public static String gameAppKey = "";
	public static String configValue;

	public static String appKey;
	public static String gameCenterAppKey;
	public static String appName;
	public static String accessToken;
	public static String callbackUrl;
	public static String packageName;

	public static String userId;
	public static String userName;
	public static String userEmail;

	public static void init(Context context) {
		// The application context is kept rather than the caller's, so this static field keeps no
		// activity alive.
		AppConstants.context = context.getApplicationContext();
	}

	public static void setAppKey(String value) {
		appKey = value;
	}

	public static void setGameCenterAppKey(String value) {
		gameCenterAppKey = value;
	}

	public static void setAppName(String value) {
		appName = value;
	}

	public static void setAccessToken(String value) {
		accessToken = value;
	}

	public static void setCallbackUrl(String value) {
		callbackUrl = value;
	}

	public static void setPackageName(String value) {
		packageName = value;
	}

	public static void setUserId(String value) {
		userId = value;
	}

	public static void setUserName(String value) {
		userName = value;
	}

	public static void setUserEmail(String value) {
		userEmail = value;
	}
}
