/*
 * Builds and drives the top-videos page of MainActivity: a search box, a link to the channel list,
 * a grid of video collections and an optional banner ad. The constructor inflates the layout,
 * wires the listeners and starts the first load. The fields loading, videoCollections, gridView
 * and adapter are shared with TopVideosAdapter and VideoCollectionsCallback, which read and update
 * them. Clicks on grid items or on the ad pass through openVideoUri to UriRouter.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXHomePageVideoCollectionsResult;
import com.mirazo.model.QXHomePageVideoCollectionsResult.QXHomePageVideoCollectionsResultItem;
import com.mirazo.tvremotecontrol.ChannelsActivity;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.SearchActivity;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.mirazo.tvremotecontrol.utils.UriRouter;
import com.bravovio.ad.AdView;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class TopVideosPager implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	
	MainActivity activity;
	
	private RelativeLayout rootView;
	private EditText searchEdit;
	AdView adView;
	
	GridViewWithHeaderAndFooter gridView;
	private FrameLayout footerContainer;
	View loadingView;
	
	TopVideosAdapter adapter;
	/**
	 * Set before a request is sent and cleared by VideoCollectionsCallback; while it is true, the
	 * adapter shows the spinner row.
	 */
	boolean loading = false;
	/**
	 * Stays null until a load returns a non-empty item list; the callback also resets it to null
	 * when a load fails.
	 */
	QXHomePageVideoCollectionsResult videoCollections;
	
	
	public TopVideosPager(MainActivity activity) {
		this.activity = activity;

		rootView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.pager_top_videos, null);
		rootView.findViewById(R.id.subtitleLine).setOnClickListener(this);
		searchEdit = (EditText) rootView.findViewById(R.id.searchEditText);
		searchEdit.setOnEditorActionListener(this);
		rootView.findViewById(R.id.searchEditTextClearButton).setOnClickListener(this);
		
		footerContainer = new FrameLayout(activity);
		loadingView = activity.getLayoutInflater().inflate(R.layout.list_item_loading, null);
		
		adapter = new TopVideosAdapter(this);
		gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.grid_view);
		FrameLayout bannerGroup = (FrameLayout) rootView.findViewById(R.id.banner_group);
		
		gridView.addFooterView(footerContainer);
		gridView.setAdapter(adapter);
		// One column lets the single loading or error row span the grid; the callback switches to
		// three columns when data arrives.
		gridView.setNumColumns(1);
		gridView.setOnItemClickListener(this);

		loadVideoCollections();
		// The banner is created only when that package is absent, and its group stays GONE until
		// AdBannerListener sees an ad arrive.
		if (!TvUtils.isPackageInstalled(activity, "com.qianxun.kankan")) {
			adView = new AdView(activity);
			adView.setPosition("main");
			adView.setListener(new AdBannerListener(this, bannerGroup));
			bannerGroup.addView(adView);
			bannerGroup.setVisibility(View.GONE);
			adView.loadAd();
		}
	}
	
	
	private void loadVideoCollections() {
		// Set before submitting so that the adapter shows the spinner until the callback clears
		// it.
		loading = true;
		HttpTaskRunner.submitTask(HttpRequest.createGet("http://videoservice.example/api/homePageVideoCollections/1.json"),
				QXHomePageVideoCollectionsResult.class, new VideoCollectionsCallback(this), 0, null);
	}
	
	
	public View getView() {
		return rootView;
	}
	
	
	public void openVideoUri(String uri) {
		// The prefix is 26 characters long, so substring(26) starts at the id, and split keeps
		// only its first segment; e.g. if the rest of the URI is 123/2, detailIdStr is 123.
		if (uri.startsWith("truecolor-kankan://videos/")) {
			String detailIdStr = uri.substring(26).split("/")[0];
			int detailId = TvUtils.parseIntOrZero(detailIdStr);
			// Only an id with no cached info shows dialog 0 and attaches a TopVideoDetailCallback,
			// which dismisses the progress when the lookup ends.
			if (VideoInfoCache.getVideoInfo(detailId) == null) {
				activity.showDialogById(0);
				UriRouter.openUri(activity, uri, new TopVideoDetailCallback(this));
				return;
			}
		}
		UriRouter.openUri(activity, uri, null);
	}
	
	
	/**
	 * Showing the page retries the load only when no data is held; hiding it closes the keyboard.
	 */
	public void onVisibilityChanged(boolean isShow) {
		if (isShow) {
			if (videoCollections == null) {
				loadVideoCollections();
			}
		}
		if (!isShow) {
			UiUtils.hideKeyboard(searchEdit);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchEditTextClearButton:
			searchEdit.setText("");
			break;
		case R.id.subtitleLine:
			Intent intent = new Intent();
			intent.setClass(activity, ChannelsActivity.class);
			activity.startActivity(intent);
			break;
		}
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// True is returned for every action, so the editor event is always consumed. Only a search
		// action with a non-blank trimmed word opens SearchActivity; e.g. "  news " is sent as
		// "news".
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String word = searchEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(word)) {
				Intent intent = new Intent();
				intent.setClass(activity, SearchActivity.class);
				intent.putExtra("word", word);
				activity.startActivity(intent);
			}
		}
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the row's tag, set in TopVideosAdapter.getView; rows without an item
		// tag are ignored.
		Object o = view.getTag();
		if (o instanceof QXHomePageVideoCollectionsResultItem) {
			openVideoUri(((QXHomePageVideoCollectionsResultItem) o).detailUrl);
		}
	}
	
}
