/*
 * Shows search results for a word passed in the launching intent. onCreate reads the "word" extra,
 * sets the title and calls requestNextPage. That method sends a GET with the word and the page
 * number and hands the response to SearchResultListener, while the loading flag stops a second
 * request from starting when one is pending. Tapping a result whose view is tagged with a
 * SearchItem requests that item's video info.
 */
package com.mirazo.tvremotecontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.SearchItem;
import com.mirazo.model.SearchResult;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

public class SearchActivity extends BaseVideoActivity implements
		AdapterView.OnItemClickListener {
	SearchResultAdapter adapter = new SearchResultAdapter(this);
	/**
	 * Guards requestNextPage: set to true at the moment a request is sent.
	 */
	boolean loading = false;
	/**
	 * Sent as the page query parameter; starts at 0.
	 */
	int page = 0;

	// Requests the current page of search results unless a request is already running.
	final void requestNextPage() {
		if (!loading) {
			loading = true;
			HttpRequest request = HttpRequest
					.createGet("http://video.example/api/search.json");
			// searchWord must be set before this call, because it is sent as the search word.
			request.addQuery("word", searchWord);
			request.addQuery("page", page);
			HttpTaskRunner.submitTask(request, SearchResult.class,
					new SearchResultListener(this), 0, null);
			// Notifies the adapter after loading is set, so the list redraws with the new state.
			adapter.notifyDataSetChanged();
		}
	}

	private ListView resultList;
	SearchResult searchResult;
	View loadingView, countTitleView;
	TextView countText;
	View relatedHintView;
	private String searchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		this.loadingView = this.getLayoutInflater().inflate(
				R.layout.list_item_loading, null);
		this.relatedHintView = this.getLayoutInflater().inflate(
				R.layout.list_item_search_related_hint, null);
		this.countTitleView = this.findViewById(R.id.searchCountTitleView);
		this.countText = (TextView) this.findViewById(R.id.searchCountTextView);
		this.resultList = (ListView) this.findViewById(R.id.listView);
		this.resultList.setAdapter(adapter);
		this.resultList.setOnItemClickListener(this);
		this.titleTextView.setText(R.string.titlebar_search);

		Bundle bundle = this.getIntent().getExtras();
		// The request and the title change happen only if the extra is present and is a String;
		// otherwise no request is sent and the plain search title stays.
		if (bundle.containsKey("word")
				&& bundle.get("word") instanceof String) {
			searchWord = bundle.getString("word");
			requestNextPage();
			String title = getString(R.string.titlebar_search) + " - "
					+ searchWord;
			this.titleTextView.setText(title);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only views tagged with a SearchItem trigger a request; taps on other rows do nothing.
		if (view.getTag() instanceof SearchItem)
			this.requestVideoInfo(((SearchItem) view.getTag()).url);
	}
}
