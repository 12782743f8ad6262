package com.mirazo.camera;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator {
	final CameraConfigManager manager;

	CameraSizeComparator(CameraConfigManager cameramanager) {
		super();
		this.manager = cameramanager;
	}

	public int compareSizes(Camera.Size size, Camera.Size size1) {
		int i = size.height * size.width;
		int j = size1.height * size1.width;
		if (j < i) {
			return -1;
		}
		return j <= i ? 0 : 1;
	}

	@Override
	public int compare(Object obj, Object obj1) {
		return compareSizes((Camera.Size) obj, (Camera.Size) obj1);
	}
}
