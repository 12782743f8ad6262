/*
 * Handles the home-page collections response for TopVideosPager. A non-empty item list is stored
 * and the grid is switched to three columns. Any other result, including a null result, null data
 * or an empty list, leaves videoCollections null. In every case loading is cleared before the
 * adapter is notified, so the grid redraws as data or as the error row.
 */
package com.mirazo.tvremotecontrol.views;

import com.mirazo.model.QXHomePageVideoCollectionsResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class VideoCollectionsCallback implements HttpCallback {

	final TopVideosPager owner;
	
	VideoCollectionsCallback(TopVideosPager owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(HttpResult httpResult) {
		if (httpResult != null) {
			owner.videoCollections = (QXHomePageVideoCollectionsResult) httpResult.data;
			if (owner.videoCollections != null
					&& owner.videoCollections.items != null
					&& owner.videoCollections.items.length != 0) {
				owner.gridView.setNumColumns(3);
			} else {
				owner.videoCollections = null;
			}
		} else {
			owner.videoCollections = null;
		}
		
		owner.loading = false;
		owner.gridView.invalidateRowHeight();
		owner.adapter.notifyDataSetChanged();
	}
	
}
