/*
 * Holds one camera and its preview state under the object lock. The order is open, then
 * startPreview, then any number of requestPreviewFrame calls, and finally stopPreview or close;
 * close also stops the preview. Each startPreview makes a new AutoFocusLoop, which starts focusing
 * at once.
 */
package com.mirazo.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera on a SurfaceHolder, runs its preview with continuous focusing, and hands
 * single preview frames to a handler on request.
 */
public final class CameraManager {
	private final CameraConfigManager configManager;
	private final CameraPreviewCallback previewCallback;
	private Camera camera;
	private AutoFocusLoop focusStarter;
	private boolean previewing;

	public CameraManager(Context context) {
		this.configManager = new CameraConfigManager(context);
		this.previewCallback = new CameraPreviewCallback(configManager);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void open(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			// Camera.open gives the first back camera, or null when there is none.
			theCamera = Camera.open();
			if (theCamera == null) {
				throw new IOException("no camera");
			}
			camera = theCamera;
		}
		// A second open keeps the same camera but sets the display and the preview size again.
		theCamera.setPreviewDisplay(holder);
		configManager.initFromCameraParameters(theCamera);
		configManager.setDesiredCameraParameters(theCamera);
	}

	public synchronized void close() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			focusStarter = new AutoFocusLoop(camera);
		}
	}

	public synchronized void stopPreview() {
		// Focusing is stopped first, while the preview is still running.
		if (focusStarter != null) {
			focusStarter.stop();
			focusStarter = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			// Replaces the handler that the preview callback holds with null.
			previewCallback.requestPreviewFrame(null, 0);
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame size in arg1/arg2
	 * and the YUV data in obj.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		// Without an open camera that is previewing, nothing is sent and the handler gets no
		// frame. The callback is one-shot, so each call gives at most one frame.
		if (camera != null && previewing) {
			previewCallback.requestPreviewFrame(handler, what);
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The preview size in the camera's (landscape) orientation.
	 */
	public Point getPreviewSize() {
		return configManager.getCameraResolution();
	}
}
