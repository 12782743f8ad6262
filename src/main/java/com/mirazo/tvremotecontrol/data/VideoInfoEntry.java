/*
 * Pairs a VideoInfo with the epoch second at which it was last stored.
 */
package com.mirazo.tvremotecontrol.data;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

class VideoInfoEntry {
	public int timestamp;
	public VideoInfo info;
}
