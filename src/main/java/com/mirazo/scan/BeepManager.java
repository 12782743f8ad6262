/*
 * Checks the ringer mode on each call and plays a 150 ms beep on the music stream. The
 * ToneGenerator is made on the first beep and freed by close, after which the next beep makes a
 * new one.
 */
package com.mirazo.scan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Beeps once when a code is read, unless the phone is silent or on vibrate.
 */
public final class BeepManager {
	private final Activity activity;
	private ToneGenerator toneGenerator;

	public BeepManager(Activity activity) {
		this.activity = activity;
		// The volume keys then set the music stream, which is the stream the beep uses.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public synchronized void playBeep() {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
	}

	public synchronized void close() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
