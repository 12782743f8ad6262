/*
 * Shows video channels as pages of a ViewPager, one page per channel returned by
 * ChannelRepository. A category bar picks the channel, and an order bar sets the sort order,
 * switches between list and grid display and opens a year/area/tag filter popup. Loading is
 * asynchronous: prefetchChannelPage asks VideoCacheManager to refresh, then handleMessage routes
 * results to onChannelPageLoaded or onFiltersLoaded, which read the caches into the page adapters
 * or the popup. Filter choices and the saved scroll position are static, so they outlive a single
 * instance of the activity. Playing or opening a video whose info is not cached shows a loading
 * dialog, records the video as pending and starts an info task.
 */
package com.mirazo.tvremotecontrol;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ChannelRepository;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.data.FilterCacheManager;
import com.mirazo.tvremotecontrol.data.VideoCacheManager;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.layout.CategoryBar;
import com.mirazo.tvremotecontrol.layout.ChannelOrderBar;
import com.mirazo.tvremotecontrol.layout.ChannelOrderBarListener;
import com.mirazo.tvremotecontrol.layout.ItemSelectListener;
import com.mirazo.tvremotecontrol.models.api.ApiChannels;
import com.mirazo.tvremotecontrol.service.types.FilterList.FilterItem;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.mirazo.tvremotecontrol.widget.VideoItemView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChannelsActivity extends BaseVideoActivity {
	private static final String TAG = ChannelsActivity.class.getName();

	/**
	 * Static so that the first visible position and its top offset, written in onDestroy, survive
	 * this instance; both stay -1 until onDestroy records a position.
	 */
	static int savedScrollPosition = -1;
	static int savedScrollOffset = -1;

	// user filters (currently selected)
	static int filterTagId = -1;
	/**
	 * Row positions of the selected entries in each filter row. Row 0 is the "all" entry, so row k
	 * maps to items[k - 1].
	 */
	static int filterYearIndex;
	static int filterTagIndex;
	static int filterAreaIndex;
	/**
	 * Passed together with filterTagId to every VideoCacheManager call, so pages are always
	 * fetched and read with the same filter values.
	 */
	static String filterArea;
	static String filterYear;

	static ArrayList<VideoInfo> videoInfos = new ArrayList<VideoInfo>();

	/**
	 * Always gives one decimal and at least one integer digit, so 7f becomes "7.0" and 0.5f
	 * becomes "0.5".
	 */
	private static DecimalFormat rateFormat = new DecimalFormat("#0.0");

	// main pager
	ViewPager videoPager;
	
	// page related
	ChannelPagerItemView[] pageHolders;
	/**
	 * Both arrays are indexed by channel position and have the same length as channels.channels.
	 * Each slot of pageAdapters refers to the same object as the matching slot of listAdapters.
	 */
	BaseAdapter[] pageAdapters;
	VideoListAdapter[] listAdapters;
	
	// video waiting for its info to load
	VideoInfo pendingVideo;
	int pendingAction; // 1 = play, 2 = detail
	
	// filter popup
	ChannelFilterPopup filterPopup;
	/**
	 * Twice the unconstrained measured height of one VideoItemView, set in onCreate.
	 */
	private int contentHeight;
	FilterLoadingView filterPanel;
	/**
	 * True only after loadFilterItems finds cached filters. When false, a tap on the filter button
	 * opens the popup in its loading state.
	 */
	boolean hasFilters;

	// filter items of the current channel
	FilterItem[] yearItems;
	FilterItem[] areaItems;
	FilterItem[] tagItems;
	
	// channel state
	ApiChannels channels;
	/**
	 * -1 when there are no channels; otherwise it is the position in channels.channels that
	 * findChannelIndex resolved.
	 */
	int currentIndex;
	String currentType;
	/**
	 * Stored 1-based; every VideoCacheManager call passes currentOrder - 1.
	 */
	int currentOrder;

	private View contentBackground;

	// ui components
	CategoryBar categoryBar;
	ChannelOrderBar orderBar;
	boolean needsScroll = true;
	
	// receives video cache, filter cache and video info broadcasts
	private BroadcastReceiver broadcastReceiver = new ChannelsBroadcastReceiver(this);

	// cancels the loading dialog
	DialogInterface.OnCancelListener pendingVideoCancelListener = new PendingVideoCancelListener(this);

	// view pager
	private PagerAdapter pagerAdapter = new ChannelsPagerAdapter(this);
	/**
	 * Also called directly by prefetchAdjacentPages to make neighbouring pages load.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ChannelPageChangeListener(this);

	// content list/grid
	AbsListView.OnScrollListener scrollListener = new ChannelScrollListener(this);

	private ItemSelectListener categoryListener = new ChannelTabSelectListener(this);

	private ChannelOrderBarListener orderListener = new OrderBarListener(this);

	AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener(this);

	View.OnCreateContextMenuListener contextMenuListener = new ChannelContextMenuListener(this);

	View.OnClickListener playIconClickListener = new ChannelItemPlayClickListener(this);

	View.OnClickListener pageRetryClickListener = new PageRetryClickListener(this);

	private View.OnClickListener filterRetryClickListener = new FilterRetryClickListener(this);

	com.bravovio.image.ImageLoadCallback coverImageCallback = new CoverImageCallback(this);

	/**
	 * Cleared only while prefetchAdjacentPages drives onPageSelected for the neighbouring pages.
	 */
	boolean pageSyncEnabled = true;

    /**
     * 创建一行筛选条目（年份/地区/标签）
     * 
     * @param index 0 年份，1 地区，2 标签
     * @param listener 点击条目时的回调
     * @return 创建好的View
     */
	@SuppressLint("InflateParams")
	private View createFilterView(int index, SelectableClickListener listener) {
		FilterItem items[] = null;
		int selectedIndex = 0;

		FilterNameView filterView = new FilterNameView(this, getApplicationContext());
		TextView filterNameTextView = filterView.nameView;
		LinearLayout filterListLayout = filterView.filterList;

		// The index picks the label, the item array and the preselected row. Any other index
		// leaves items null, so only the empty row frame is returned.
		switch (index) {
		case 0:
			filterNameTextView.setText(R.string.filter_year);
			items = yearItems;
			selectedIndex = filterYearIndex;
			break;
		case 1:
			filterNameTextView.setText(R.string.filter_area);
			items = areaItems;
			selectedIndex = filterAreaIndex;
			break;
		case 2:
			filterNameTextView.setText(R.string.filter_tag);
			items = tagItems;
			selectedIndex = filterTagIndex;
			break;
		}

		View child = null;
		if (items != null) {
			// 第0项为“全部”
			for (int i = 0, n = items.length + 1; i < n; i++) {
				// Inflated with no parent because addView below attaches it. The loop runs
				// items.length + 1 times to fit the leading "all" row, so three years give rows 0
				// to 3.
				child = LayoutInflater.from(getApplicationContext()).inflate(R.layout.filter_text_item, null); 

				if (i == 0) {
					((TextView) child).setText(R.string.filter_all);
				} else {
					((TextView) child).setText(items[i - 1].name);
				}

				// Only the row equal to the stored index is marked selected and registered as the
				// listener's selected view.
				if (i == selectedIndex) {
					child.setSelected(true);
					listener.setSelectedView(child);
				}

				// The view id is the row position: 0 for "all", k for items[k - 1].
				child.setId(i);
				child.setOnClickListener(listener);

				filterListLayout.addView(child);
			}
		}

		return filterView;
	}

    /**
     * 格式化评分的数字
     */
	String processRating(float rate) {
		// Fills the grid_rate string resource with the one-decimal rating from rateFormat.
		return getResources().getString(R.string.grid_rate, rateFormat.format(rate));
	}

    /**
     * 按照按钮在窗口中的位置创建筛选popup
     * 
     * @param optionsButton 筛选按钮
     */
	private void prepareFilterPopup(View optionsButton) {
		final int[] xy = new int[2];
		optionsButton.getLocationInWindow(xy);
		// The rectangle is in window coordinates. For example, a 60x30 button at (40, 100) gives
		// Rect(40, 100, 100, 130).
		final Rect anchorRect = new Rect(xy[0], xy[1], xy[0] + optionsButton.getWidth(), xy[1] + optionsButton.getHeight());

		// Overwrites any existing popup, but both callers reach this line only while filterPopup
		// is null.
		filterPopup = new ChannelFilterPopup(this, this, optionsButton, anchorRect);
	}

    /**
     * 弹出筛选Popup
     * 
     * @param optionsButton 筛选按钮
     * @param loading 筛选条目是否还在加载
     */
	private void toggleFilterPopup(View optionsButton, boolean loading) {
		// show
		if (loading) {
			// Both branches build a popup only when none exists, so an existing popup is shown
			// again unchanged.
			ensureFilterPopup(optionsButton);
		} else {
			showFilterPopup(optionsButton);
		}

		// pop
		orderBar.setFilterBtnSelected(true);
		filterPopup.showAtAnchor();
	}

    /**
     * 打开指定视频的详情页
     * 
     * @param videoInfo 指定视频
     */
	void showVideoDetail(VideoInfo videoInfo) {
		if (videoInfo == null) {
			return;
		}
		
		// Follows playLinkVideo links recursively and opens the last video in the chain.
		if (videoInfo.playLinkVideo != null) {
			showVideoDetail(videoInfo.playLinkVideo);
		} else {
			final VideoInfo info = VideoInfoCache.getVideoInfo(videoInfo.id);
			if (info != null) {
				TvUtils.openDetail(this, info);
			} else {
				// Shows loading dialog 0 from createDialogById and records the video with action
				// 2, then starts the info task for its id.
				showDialogById(0);
				pendingVideo = videoInfo;
				pendingAction = 2;
				VideoTaskFactory.createVideoInfoTask(this, videoInfo.id);
			}
		}
	}

    /**
     * 筛选条目加载结束后更新筛选popup
     * 
     * @param success 是否加载成功
     */
	private void onFiltersLoaded(boolean success) {
		if (success) {
			// Reads the cache again for currentType. A null result leaves the fields and the popup
			// untouched.
			FilterItem[][] items = FilterCacheManager.getFilters(this, currentType);
			if (items != null) {
				yearItems = items[0];
				areaItems = items[1];
				tagItems = items[2];
				
				// A visible popup may still hold the loading panel, so it is dismissed, dropped
				// and rebuilt with the filter rows. When no popup is showing, showFilterPopup
				// builds the rows only if filterPopup is still null.
				if (isFilterShowing()) {
					filterPopup.dismiss();
					filterPopup = null;
					toggleFilterPopup(orderBar.filterButton, false);
				} else {
					showFilterPopup(orderBar.filterButton);
				}
			}
		} else {
			// On failure the loading spinner is replaced by the retry panel.
			showFilterPanel(orderBar.filterButton);
		}
	}

    /**
     * 频道数据加载结束后更新对应的页面
     * 
     * @param success 是否加载成功
     * @param channelIdx index
     */
	private void onChannelPageLoaded(boolean success, int channelIdx) {
		if (channels == null || channels.channels == null) {
			return;
		}
		
		// A negative channel index, as carried in message.arg1, is ignored.
		if (channelIdx >= 0) {
			if (success) {
				String id = channels.channels[channelIdx].channelId;
				// Uses the same 0-based order (currentOrder - 1) and filter arguments that
				// prefetchChannelPage passed to refreshVideos. For example, currentOrder 2 reads
				// order 1.
				listAdapters[channelIdx].setData(VideoCacheManager.getVideos(this, id, currentOrder - 1, filterTagId, filterYear, filterArea), VideoCacheManager.getVideoCount(id, currentOrder - 1, filterTagId, filterYear, filterArea));
				needsScroll = true;
			} else {
				// State 2 marks a failed load; prefetchChannelPage sets state 1 when loading
				// starts.
				listAdapters[channelIdx].setState(2);
			}
		}
	}

    /**
     * 找到对应channel的index
     */
	static int findChannelIndex(ApiChannels channels, String type) {
		// Returns -1 when there are no channels. Otherwise it returns the position whose channelId
		// equals type, or 0 when type is null or not found. For example, ids [a, b, c] with type
		// "c" give 2, and "x" gives 0.
		int idx = -1;
		if (channels != null && channels.channels != null) {
			if (channels.channels.length > 0) {
				idx = 0;
				if (type != null) {
					for (int i = 0, n = channels.channels.length; i < n; i++) {
						if (type.equals(channels.channels[i].channelId)) {
							idx = i;
							break;
						}
					}
				}
			}
		}
		return idx;
	}

    /**
     * 展示filter的popup的View
     * 
     * @param optionsButton 筛选按钮
     */
	private void showFilterPopup(View optionsButton) {
		if (filterPopup == null) {
			prepareFilterPopup(optionsButton);

			// This popup has no loading panel. Nulling filterPanel makes a later showFilterPanel
			// leave the popup alone.
			filterPanel = null;
			// Adds one row per non-null list, in the order year, area, tag.
			if (yearItems != null) {
				filterPopup.addFilterView(createFilterView(0, new YearFilterClickListener(this)));
			}
			if (areaItems != null) {
				filterPopup.addFilterView(createFilterView(1, new AreaFilterClickListener(this)));
			}
			if (tagItems != null) {
				filterPopup.addFilterView(createFilterView(2, new TagFilterClickListener(this)));
			}
		}
	}

    /**
     * 判断两个字符串是否相等
     */
	static boolean equalsNullable(String s1, String s2) {
		// Two nulls are equal and a single null is not: (null, null) gives true, while (null, "a")
		// and ("a", null) give false.
		return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
	}

    /**
     * 在电视上播放视频
     */
	void playVideoOnTv(VideoInfo videoInfo) {
		if (videoInfo == null) {
			return;
		}
		
		// Follows detailLinkVideo links, the mirror of showVideoDetail, which follows
		// playLinkVideo.
		if (videoInfo.detailLinkVideo != null) {
			playVideoOnTv(videoInfo.detailLinkVideo);
		} else {
			final VideoInfo info = VideoInfoCache.getVideoInfo(videoInfo.id);
			if (info != null) {
				TvUtils.playVideoDefault(this, info);
			} else {
				// pendingAction 1 records that this request came from playVideoOnTv.
				showDialogById(0);
				pendingVideo = videoInfo;
				pendingAction = 1;
				VideoTaskFactory.createVideoInfoTask(this, videoInfo.id);
			}
		}
	}

    /**
     * 创建显示加载状态的筛选Popup
     */
	private void ensureFilterPopup(View optionsButton) {
		if (filterPopup == null) {
			prepareFilterPopup(optionsButton);

			// The panel starts with its error view hidden, so only the loading state shows until
			// showFilterPanel switches it.
			filterPanel = new FilterLoadingView(this, getApplicationContext());
			filterPanel.errorView.setVisibility(View.GONE);
			filterPopup.addFilterView(filterPanel);
		}
	}

    /**
     * 展示筛选条目加载失败的面板
     * 
     * @param optionsButton 筛选按钮
     */
	private void showFilterPanel(View optionsButton) {
		// Creates a loading popup only if none exists. If the current popup holds filter rows,
		// filterPanel is null and nothing changes.
		ensureFilterPopup(optionsButton);

		if (filterPanel != null) {
			filterPanel.loadingView.setVisibility(View.GONE);
			filterPanel.errorView.setVisibility(View.VISIBLE);
			// The whole panel becomes the retry target.
			filterPanel.setOnClickListener(filterRetryClickListener);
			filterPanel.invalidate();
		}
	}

    /**
     * 点击筛选按钮触发的事情
     * 
     * @param optionsButton 筛选按钮
     */
	void onFilterButtonClick(View optionsButton) {
		// Without cached filters the popup opens in its loading state.
		toggleFilterPopup(optionsButton, !hasFilters);
	}

    /**
     * 加载filter的选择条目
     * 
     * @param type 频道类型
     */
	void loadFilterItems(String type) {
		// The result holds the year, area and tag lists at indexes 0, 1 and 2. A null result
		// clears all three lists, so showFilterPopup adds no rows.
		FilterItem[][] items = FilterCacheManager.getFilters(this, type);
		
		if (items != null) {
			hasFilters = true;
			yearItems = items[0];
			areaItems = items[1];
			tagItems = items[2];
		} else {
			hasFilters = false;
			yearItems = null;
			areaItems = null;
			tagItems = null;
		}
	}

	/**
	 * Replaces every page adapter with a grid adapter (type 1) or a list adapter (any other type).
	 * Each new adapter is built from the old adapter at the same index.
	 */
	private void rebuildAdapters(int type) {
		if (listAdapters == null || listAdapters.length <= 0) {
			return;
		}
		
		final int N = listAdapters.length;
		// Keeps the old adapters, because listAdapters is reassigned on the next lines.
		final VideoListAdapter baseAdapters[] = listAdapters;
		pageAdapters = new BaseAdapter[N];
	
		listAdapters = new VideoListAdapter[N];
		if (type == 1) { // grid mode
			for (int i = 0; i < N; i++) {
				listAdapters[i] = new ChannelGridAdapter(this, baseAdapters[i]);
				pageAdapters[i] = listAdapters[i];
				if (pageHolders[i] != null) {
					// The current page's views are handled by hidePage and animatePageIn. Other
					// pages swap views here and drop the adapter from the hidden view.
					if (i != currentIndex) {
						pageHolders[i].videoListView.setVisibility(View.GONE);
						pageHolders[i].videoListView.setAdapter(null);
						pageHolders[i].videoGridView.setVisibility(View.VISIBLE);
					}
					// Every page that has a holder gets its new adapter, the current page
					// included.
					pageHolders[i].videoGridView.setAdapter(pageAdapters[i]);
				}
			}
		} else { // list mode
			for (int i = 0; i < N; i++) {
				listAdapters[i] = new ChannelBaseAdapter(this, baseAdapters[i]);
				pageAdapters[i] = listAdapters[i];
				if (pageHolders[i] != null) {
					if (i != currentIndex) {
						pageHolders[i].videoGridView.setVisibility(View.GONE);
						pageHolders[i].videoGridView.setAdapter(null);
						pageHolders[i].videoListView.setVisibility(View.VISIBLE);
					}
					pageHolders[i].videoListView.setAdapter(pageAdapters[i]);
				}
			}
		}
	}

    /**
     * refreshing and show result
     * 
     * @param idx index
     */
	final void refreshChannelPage(int idx) {
		if (channels == null || channels.channels == null) {
			return;
		}

		if (idx >= 0) {
			// Loads cached data the same way onChannelPageLoaded does, then also scrolls the page
			// back to the top.
			final String id = channels.channels[idx].channelId;
			listAdapters[idx].setData(VideoCacheManager.getVideos(this, id, currentOrder - 1, filterTagId, filterYear, filterArea), VideoCacheManager.getVideoCount(id, currentOrder - 1, filterTagId, filterYear, filterArea));

			if (null != pageHolders && null != pageHolders[idx] && (null != pageHolders[idx].videoListView)) {
				pageHolders[idx].videoListView.invalidateViews();
				pageHolders[idx].videoListView.performClick();

				pageAdapters[idx].notifyDataSetChanged();
				listAdapters[idx].notifyDataSetChanged();
			}
			
			if (null != pageHolders && null != pageHolders[idx]) {
				
				// The grid has its selection reset and its adapter detached and reattached, which
				// makes it rebuild from the first item. The list is scrolled to position 0 with
				// offset 0.
				if (listAdapters[idx] instanceof ChannelGridAdapter) {
					pageHolders[idx].videoGridView.setSelection(0);
					pageHolders[idx].videoGridView.setAdapter(null);
					pageHolders[idx].videoGridView.setAdapter(listAdapters[idx]);
					
				} else if (listAdapters[idx] instanceof ChannelBaseAdapter) {
					pageHolders[idx].videoListView.setSelectionFromTop(0, 0);
				}
			}
		}
		
	}

    /**
     * 开始加载频道数据
     * 
     * @param idx index
     */
	final void prefetchChannelPage(int idx) {
		if (channels == null || channels.channels == null) {
			return;
		}

		if (idx >= 0) {
			final String id = channels.channels[idx].channelId;
			// Marks the adapter with state 1 before asking the cache to refresh with the same
			// order and filter values that onChannelPageLoaded later reads.
			listAdapters[idx].setState(1);
			
			VideoCacheManager.refreshVideos(this, id, currentOrder - 1, filterTagId, filterYear, filterArea);
		}
	}
	
	final void animatePageIn(int type) {
		// Does nothing until the current page has a holder.
		if (pageHolders == null || currentIndex < 0 || currentIndex >= pageHolders.length ||
				pageHolders[currentIndex] == null) {
			return;
		}
		
		// Type 0 is the list and type 1 the grid; other values do nothing. The target view is made
		// visible, all adapters are rebuilt, the style is saved, and a CenterScaleAnimation runs
		// with an end listener that knows the type.
		if (type == 0) { 
			pageHolders[currentIndex].videoListView.setVisibility(View.VISIBLE);
			rebuildAdapters(type);
			SettingsStore.setSettingToplistStyle(this, type);
			
			Animation a = new CenterScaleAnimation(this, true);
			a.setAnimationListener(new AnimationEndListener(this, type));
			pageHolders[currentIndex].videoListView.startAnimation(a);
		} else if (type == 1) { 
			pageHolders[currentIndex].videoGridView.setVisibility(View.VISIBLE);
			rebuildAdapters(type);
			SettingsStore.setSettingToplistStyle(this, type);
			
			Animation a = new CenterScaleAnimation(this, true);
			a.setAnimationListener(new AnimationEndListener(this, type));
			pageHolders[currentIndex].videoGridView.startAnimation(a);
		}
	}
	
	final void clearPageAnimation(int type) {
		if (pageHolders == null || currentIndex < 0 || currentIndex >= pageHolders.length ||
				pageHolders[currentIndex] == null) {
			return;
		}
		
		if (type == 0) {
			pageHolders[currentIndex].videoListView.setAnimation(null);
			// Besides removing the animation, this re-enables the display-mode button on the order
			// bar.
			orderBar.setDisplayBtnEnable(true);
		} else if (type == 1) {
			pageHolders[currentIndex].videoGridView.setAnimation(null);
			orderBar.setDisplayBtnEnable(true);
		}
	}

	private void initChannels() {
		// The order of these steps matters. currentIndex must be resolved before the pager is
		// positioned, and refreshChannelPage needs the listAdapters that createPageViews makes.
		channels = ChannelRepository.getChannels(this);
		currentIndex = findChannelIndex(channels, currentType);
		if (currentIndex >= 0) {
			// Normalises currentType to the channel actually chosen, so an unknown stored type
			// becomes the first channel's id.
			currentType = channels.channels[currentIndex].channelId; 
		}
		categoryBar.setChannels(channels);
		categoryBar.selectCategory(currentIndex, false);
		
		createPageViews();
		pagerAdapter.notifyDataSetChanged();
		videoPager.setCurrentItem(currentIndex);

		refreshChannelPage(currentIndex);
	}
	
	/**
	 * Hides the old view type before animating in the new one; only 0 and 1 are handled.
	 */
	final void switchPage(int newType) {
		switch (newType) {
		case 0: // grid -> list
			hidePage(1);
			animatePageIn(0);
			break;
		case 1: // list -> grid
			hidePage(0);
			animatePageIn(1);
			break;
		}
	}

	private void createPageViews() {
		// pageHolders is recreated with every slot null; each loop over holders in this class
		// skips null slots.
		pageHolders = null;
		if (channels != null && channels.channels != null) {
			final int N = channels.channels.length;
			pageHolders = new ChannelPagerItemView[N];
			pageAdapters = new BaseAdapter[N];
			listAdapters = new VideoListAdapter[N];
			// Display mode 1 is the grid and uses ChannelGridAdapter, the same pairing
			// rebuildAdapters uses.
			if (orderBar.displayMode == 1) { 
				for (int i = 0; i < N; i++) {
					// Unlike rebuildAdapters, which passes the previous adapter, these adapters
					// take the activity as their second argument.
					listAdapters[i] = new ChannelGridAdapter(this, this);
					pageAdapters[i] = listAdapters[i];
				}
			} else {
				for (int i = 0; i < N; i++) {
					listAdapters[i] = new ChannelBaseAdapter(this, this);
					pageAdapters[i] = listAdapters[i];
				}
			}
		
		}
	}
	
	/**
	 * Hides one view type of the current page, detaching its adapter and clearing its animation.
	 */
	final void hidePage(int type) {
		if (pageHolders == null || currentIndex < 0 || currentIndex >= pageHolders.length
				|| pageHolders[currentIndex] == null) {
			return;
		}
		
		if (type == 0) { 
			pageHolders[currentIndex].videoListView.setVisibility(View.GONE);
			pageHolders[currentIndex].videoListView.setAdapter(null);
			pageHolders[currentIndex].videoListView.setAnimation(null);
		} else if (type == 1) { 
			pageHolders[currentIndex].videoGridView.setVisibility(View.GONE);
			pageHolders[currentIndex].videoGridView.setAdapter(null);
			pageHolders[currentIndex].videoGridView.setAnimation(null);
		}
	}

	final void resetFilters() {
		// filterTagId -1 and null year/area mean no filter; row indices 0 select "all".
		filterTagId = -1;
		filterYear = null;
		filterArea = null;

		filterYearIndex = 0;
		filterAreaIndex = 0;
		filterTagIndex = 0;

		// Clearing this makes the next filter-button tap open the loading popup until
		// loadFilterItems finds cached filters.
		hasFilters = false;
	}

	private boolean isFilterShowing() {
		return (filterPopup != null) && (filterPopup.isShowing()); 
	}

	final void prefetchAdjacentPages() {
		pageSyncEnabled = false;
		// 通知左右相邻的页面
		if (currentIndex == -1 || (currentIndex != 0 && currentIndex > channels.channels.length - 2)) {
			pageChangeListener.onPageSelected(currentIndex - 1);
			pageChangeListener.onPageSelected(currentIndex + 1);
		} else {
			pageChangeListener.onPageSelected(currentIndex + 1);
			pageChangeListener.onPageSelected(currentIndex - 1);
		}
		pageSyncEnabled = true;
	}

	public void applyDarkTheme() {
		contentBackground.setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
		
		categoryBar.applyDarkTheme();
		orderBar.applyDarkTheme();
		
		// Only page holders that exist at call time get the dark colours; null slots are skipped.
		if (null != pageHolders) {
			for (ChannelPagerItemView pageHolder : pageHolders) {
				if (pageHolder != null) {
					pageHolder.videoListView.setDivider(getResources().getDrawable(R.drawable.list_divide_line_dark));
					pageHolder.videoListView.setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
					pageHolder.videoGridView.setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
					
				}
			}
		}
	}

	@Override
	protected void handleMessage(Message message) {
		// Messages 20 and 21 report a page load success or failure for the channel index in arg1.
		// Messages 22 and 23 report the filter load result. Other messages are ignored.
		switch (message.what) {
		case 20:
			onChannelPageLoaded(true, message.arg1);
			break;
		case 21:
			onChannelPageLoaded(false, message.arg1);
			break;
		case 22:
			onFiltersLoaded(true);
			break;
		case 23:
			onFiltersLoaded(false);
			break;
		}
	}

    @Override
    protected Dialog createDialogById(int id) {
        // Only id 0 exists: a cancelable loading dialog whose cancel is handled by
        // pendingVideoCancelListener.
        switch (id) {
            case 0:
                return getLoadingDialog(R.string.loading_video_data, true, pendingVideoCancelListener);
            
            default:
                return null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items act on pendingVideo; when no video is pending, every item is declined.
        if (pendingVideo == null) {
            return false;
        }
        
        switch (item.getItemId()) {
            case 1:
                playVideoOnTv(pendingVideo);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            // Registered before initChannels, so broadcasts from loads started during creation can
            // be received.
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_video_cache");
            filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_filter_cache");
            filter.addAction(Constants.INTENT_GET_VIDEO_INFO_FINISH);
            registerReceiver(broadcastReceiver, filter);
        }

        String channelId = null;
        int order = -1;

        // 从Intent中读取频道类型和排序
        {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                channelId = extras.getString("type");
                // The order extra is 0-based and is shifted to 1-based; a missing order defaults
                // to 4, which becomes 5.
                order = extras.getInt("order", 4) + 1;
            }
        }

        // 若没有有效参数，使用上次保存的设置
        if (channelId == null || (order < 0 || order >= 4)) {
            // Stored settings are used when there is no type or when order falls outside 0 to 3.
            // For example, extra order 2 becomes 3 and is kept and saved, while the default of 5
            // is rejected.
            currentType = SettingsStore.getLastChannelType(this);
            currentOrder = SettingsStore.getLastChannelOrder(this);
        } else {
            SettingsStore.setLastChannelType(this, currentType = channelId);
            SettingsStore.setLastChannelOrder(this, currentOrder = order);
        }
        // Stays -1 until initChannels resolves the channel.
        currentIndex = -1;
        needsScroll = true;

        setContentView(R.layout.activity_channels);

        titleTextView.setText(R.string.titlebar_channels);

        {
            final VideoItemView sampleItem = new VideoItemView(this);
            sampleItem.measure(View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(-1, View.MeasureSpec.UNSPECIFIED));
            // Measured with UNSPECIFIED specs, so this is twice the item's natural height.
            contentHeight = sampleItem.getMeasuredHeight() * 2;
        }

        // 初始化分类栏
        categoryBar = (CategoryBar) findViewById(R.id.category_bar);
        categoryBar.setOnCategorySelectListener(categoryListener);

        // 初始化排序栏
        orderBar = (ChannelOrderBar) findViewById(R.id.channel_order_bar);
        orderBar.setOnOrderSelectListener(orderListener);

        contentBackground = findViewById(R.id.content_bg);

        videoPager = (ViewPager) findViewById(R.id.video_view_pager);
        videoPager.setAdapter(pagerAdapter);
        videoPager.setOnPageChangeListener(pageChangeListener);

        // The order and display mode must be set before initChannels, because createPageViews
        // chooses grid or list adapters from orderBar.displayMode.
        orderBar.setOrder(currentOrder);
        
        // 恢复上次使用的显示方式
        if (SettingsStore.getSettingToplistStyle(this) == 1) {
        	orderBar.setDisplayMode(1);
        } else {
        	orderBar.setDisplayMode(0);
        }

        initChannels();

        // applyDarkTheme runs after initChannels so the newly created page holders get the dark colours.
        applyDarkTheme();
    }

    @Override
    public void onDestroy() {
        // Saves the first visible position of the current page's active view, grid or list
        // depending on displayMode, and the top offset of its first child into the static fields.
        if (pageHolders != null && currentIndex >= 0) {

            if (pageHolders[currentIndex] != null) {
                if (orderBar.displayMode == 1) {
                    savedScrollPosition = pageHolders[currentIndex].videoGridView
                            .getFirstVisiblePosition();
                    final View c = pageHolders[currentIndex].videoGridView.getChildAt(0);
                    if (c != null) {
                        savedScrollOffset = c.getTop();
                    }
                } else if (orderBar.displayMode == 0) {
                    savedScrollPosition = pageHolders[currentIndex].videoListView
                            .getFirstVisiblePosition();
                    final View c = pageHolders[currentIndex].videoListView.getChildAt(0);
                    if (c != null) {
                        savedScrollOffset = c.getTop();
                    }
                }
            }

            // Detaches both adapters from every existing page before the receiver is unregistered.
            for (ChannelPagerItemView pageHolder : pageHolders) {
                if (pageHolder != null) {
                    pageHolder.videoGridView.setAdapter(null);
                    pageHolder.videoListView.setAdapter(null);
                }
            }
        }

        unregisterReceiverSafely(broadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
