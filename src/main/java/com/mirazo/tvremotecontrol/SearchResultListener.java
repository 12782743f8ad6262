/*
 * Takes each page of search results from the HTTP layer, adds it to the activity's accumulated
 * result, and refreshes the list. A response that names a person does not fill the list; it opens
 * that person's detail page and closes the search screen.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.SearchResult;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class SearchResultListener implements HttpCallback {

    final SearchActivity activity;

    SearchResultListener(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(HttpResult result) {
        if (result != null && result.data != null) {
            if (activity.searchResult != null) {
                // Only the data list of later pages is appended; totalCount, related and people
                // keep the values from the first page that arrived.
                activity.searchResult.data.addAll(((SearchResult) result.data).data);
            } else {
                activity.searchResult = (SearchResult) result.data;
            }
            // The page counter moves only when a page actually arrived, so a failed request leaves
            // it at the same page for the next try.
            activity.page++;
        }
        if (activity.searchResult != null) {
            if (activity.searchResult.people != null) {
                // The detail request is made before finish(), and return skips the adapter refresh
                // for a screen that is closing.
                activity.requestVideoInfo("truecolor-kankan://people/" + activity.searchResult.people.id + "/detail");
                activity.finish();
                return;
            } else {
                activity.countTitleView.setVisibility(View.VISIBLE);
                String format = activity.getString(R.string.format_search_result_count);
                activity.countText.setText(String.format(format, activity.searchResult.totalCount));
            }
        }
        // The flag is cleared before notifyDataSetChanged, so any footer row drawn next takes the
        // not-loading branch in SearchResultAdapter.getView.
        activity.loading = false;
        activity.adapter.notifyDataSetChanged();
    }

}
