/*
 * Orders camera sizes by pixel area, largest first.
 */
package com.mirazo.camera;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
	final CameraConfigManager manager;

	CameraSizeComparator(CameraConfigManager manager) {
		super();
		this.manager = manager;
	}

	public int compareSizes(Camera.Size size, Camera.Size other) {
		int area = size.height * size.width;
		int otherArea = other.height * other.width;
		if (otherArea < area) {
			return -1;
		}
		// Example: 640x480 against 1280x720 compares 307200 with 921600, returning 1, so the
		// larger size sorts ahead.
		return otherArea <= area ? 0 : 1;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareSizes((Camera.Size) first, (Camera.Size) second);
	}
}
