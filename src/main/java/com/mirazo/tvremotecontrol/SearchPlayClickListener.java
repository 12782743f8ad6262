/*
 * Play button handler for search results. It reaches the activity through the adapter it belongs
 * to and requests video info for the tapped item's playUrl.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.model.SearchItem;

class SearchPlayClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    SearchPlayClickListener(SearchResultAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the SearchItem set in getView; its playUrl is opened.
        adapter.activity.requestVideoInfo(((SearchItem) v.getTag()).playUrl);
    }

}
