/*
 * Called by VideoInfoTask with the fetched video, or when the fetch fails.
 */
package com.mirazo.tvremotecontrol.utils;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

/**
 * Callback of getting video info.
 */
public interface VideoInfoCallback {
	void onNotFound();

	void onFound(VideoInfo video);
}
