/*
 * Holds one play-history row filled by PlayRecordLoader; the -1 and null defaults stay only until
 * a loader sets the fields.
 */
package com.client.sdk;

public class PlayRecord {
	public String videoType = null;
	public int videoId = -1;
	public String imageUrl = null;
	public String title = null;
	public int episodeIndex = -1;
	public String episodeTitle = null;
	public String sourceType = null;
	public String sourceImage = null;
	public int lastPosition = -1;
	public int lastPathIndex = 0;
	public int lastSubPosition = 0;
	public long lastPlayDate = 0;
}
