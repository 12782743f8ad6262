package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.model.SearchItem;

class SearchItemClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    SearchItemClickListener(SearchResultAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag must be the SearchItem set in getView; its playUrl is opened.
        adapter.activity.requestVideoInfo(((SearchItem) v.getTag()).playUrl);
    }

}
