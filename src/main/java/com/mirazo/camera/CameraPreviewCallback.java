/*
 * Frame delivery is one-shot: requestPreviewFrame stores a handler and message id, and the next
 * frame goes to that handler with width in arg1, height in arg2 and the raw bytes as obj. The
 * handler is then cleared, so each frame needs a new request.
 */
package com.mirazo.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Hands the next preview frame, together with the camera resolution, to the
 * handler that requested it.
 */
public class CameraPreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = CameraPreviewCallback.class
			.getSimpleName();

	private final CameraConfigManager configManager;
	private Handler handler;
	private int messageId;

	public CameraPreviewCallback(CameraConfigManager configManager) {
		this.configManager = configManager;
	}

	public void requestPreviewFrame(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.getCameraResolution();

		// Copied to a local so the null check and the send use the same reference.
		Handler previewHandler = handler;
		if (cameraResolution != null && previewHandler != null) {
			Message message = previewHandler.obtainMessage(messageId,
					cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			handler = null;

		} else {
			Log.d(TAG,
					"Got preview callback, but no handler or resolution available");
		}
	}
}
