/*
 * Accumulates pages of VideoInfo for one CacheKey. Each reply with the pending id appends its
 * videos, advances page and sets total, and loadVideos requests the next page whenever no request
 * is pending. The list object is created once and afterwards only emptied. An empty cache here
 * means no reply yet (total below zero), not an empty list.
 */
package com.mirazo.tvremotecontrol.data;

import android.content.Context;

import com.mirazo.tvremotecontrol.service.types.ApiVideoResult;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoSearchResult;

import java.util.ArrayList;

class VideoListCache extends CacheEntry<ArrayList<VideoInfo>> {
	CacheKey key;
	int page;
	int total;
	public boolean hasMore;

	VideoListCache(CacheKey key) {
		this.key = key;
		this.value = new ArrayList<VideoInfo>();
		this.timestamp = 0;
		this.page = 0;
		this.total = -1;
		this.pendingRequest = -1;
		hasMore = true;
	}

	synchronized void onApiVideoResult(int pid, ApiVideoResult result) {
		if (pid == pendingRequest) {
			pendingRequest = -1;
			// A null reply counts as total 0, so the entry stops reading as empty and the page
			// still advances.
			total = result == null ? 0 : result.total;
			VideoInfo[] videoList = result == null ? null : result.videos;
			page++;
			if (videoList != null) {
				for (VideoInfo info : videoList) {
					this.value.add(info);
				}
				// For example, 20 stored of a total of 45 leaves hasMore true. Search replies
				// never update hasMore.
				hasMore = this.value.size() < total;
			}
			timestamp = System.currentTimeMillis();
		}
	}

	synchronized void onVideoSearchResult(int pid, VideoSearchResult result) {
		if (pid == pendingRequest) {
			pendingRequest = -1;
			total = result == null ? 0 : result.total;
			VideoInfo[] videoList = result == null ? null : result.videos;
			page++;
			if (videoList != null) {
				for (VideoInfo info : videoList) {
					this.value.add(info);
				}
			}
			timestamp = System.currentTimeMillis();
		}
	}

	final synchronized void loadVideos(Context context) {
		if (pendingRequest < 0) {
			pendingRequest = startRequest(context);
		}
	}

	@Override
	public int startRequest(Context context) {
		return VideoCacheManager.startVideoRequest(context, key, page);
	}

	@Override
	public boolean isEmpty() {
		return total < 0;
	}

	@Override
	public synchronized void clear() {
		pendingRequest = -1;
		this.value.clear();
		page = 0;
		total = -1;
	}

	int getTotal() {
		return total;
	}
}
