/*
 * Holds one saved-video row filled by VideoCloudLoader; the -1 and null defaults stay only until a
 * loader sets the fields.
 */
package com.client.sdk;

public class VideoCloudItem {
	public String videoType = null;
	public int videoId = -1;
	public String imageUrl = null;
	public String title = null;
	public int episodeNum = -1;
	public int extraInfo = 0;// for movies the duration, otherwise the leading number of the episodes column
	public String episodeTitle = null;
	public int playCount = 0;
}
