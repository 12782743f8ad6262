/*
 * Works out the preview size from the display and the camera's supported sizes, then writes it to
 * the camera; getCameraResolution reports it. initFromCameraParameters must run before
 * setDesiredCameraParameters, which reads cameraResolution.
 */
package com.mirazo.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the camera's preview size: the largest supported size that is not larger than the screen
 * (the preview is landscape, so the screen's long side is compared with the width).
 */
final class CameraConfigManager {
	private final Context context;
	private Point cameraResolution;

	CameraConfigManager(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	void initFromCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);

		Camera.Size preview = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
			// Largest first.
			Collections.sort(sorted, new CameraSizeComparator(this));
			// Example: a 1080x1920 screen gives longSide 1920 and shortSide 1080; of 2560x1440,
			// 1920x1080 and 1280x720, the first to fit is 1920x1080.
			for (Camera.Size size : sorted) {
				if (size.width <= longSide && size.height <= shortSide) {
					preview = size;
					break;
				}
			}
		}
		// If no size fits, the camera's current preview size stays; if there is none at all, the
		// screen size is used.
		cameraResolution = preview == null ? new Point(longSide, shortSide) : new Point(preview.width, preview.height);
	}

	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		// The preview is landscape; the screen is portrait.
		camera.setDisplayOrientation(90);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}
}
