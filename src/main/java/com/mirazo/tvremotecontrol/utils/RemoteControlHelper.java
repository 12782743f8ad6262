/*
 * Starts the floating remote service only while SettingsStore's float toggle (off by default) is
 * on. Stopping ignores the toggle, so a service started earlier still stops after the toggle is
 * turned off.
 */
package com.mirazo.tvremotecontrol.utils;

import android.content.Context;
import android.content.Intent;

import com.mirazo.tvremotecontrol.views.detail.RemoteControllerService;

/**
 * Starts and stops the floating remote. It starts only while the float toggle is on.
 */
public class RemoteControlHelper {

	public static void startRemoteControl(Context context) {
		if (SettingsStore.isFloatToggle(context)) {
			context.startService(new Intent(context, RemoteControllerService.class));
		}
	}

	public static void stopRemoteControl(Context context) {
		context.stopService(new Intent(context, RemoteControllerService.class));
	}
}
