/*
 * Drives a page with two segments, histories and favorites, each listed by merging records from
 * the TV with records stored locally. loadHistories and loadFavorites interrupt any running local
 * loader, reset the segment's data, mark the view as loading and refresh the adapter. They then
 * start a local loader thread and, when a connection exists, request the same list from the TV.
 * buildHistoryRows and buildFavoriteRows merge whatever TV and local data are held into the row
 * lists. Helper classes reach the package-private fields directly, including the clear-confirm,
 * loader, result and detail callbacks.
 */
package com.mirazo.tvremotecontrol.views;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.client.sdk.PlayRecord;
import com.client.sdk.VideoCloudItem;
import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXGetFavoritesResult;
import com.mirazo.model.QXGetHistoriesResult;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

import java.util.ArrayList;

public class HistoriesAndFavoritesView implements View.OnClickListener, AdapterView.OnItemClickListener {
	MainActivity activity;
	private View rootView;
	View loadingView;
	private ListView listView;
	TextView historiesButton, favoritesButton;

	Handler handler;
	/**
	 * Set to true at the start of every load, together with an adapter refresh.
	 */
	boolean loading = false;
	VideoListAdapter adapter;

	ArrayList<PlayRecord> localHistories;
	QXGetHistoriesResult historiesResult;
	/**
	 * Holds TV HistoryItem rows followed by local PlayRecord rows, hence the Object element type.
	 */
	ArrayList<Object> historyRows = new ArrayList<Object>();

	ArrayList<VideoCloudItem> localFavorites;
	QXGetFavoritesResult favoritesResult;
	/**
	 * Holds TV FavoriteItem rows followed by local VideoCloudItem rows.
	 */
	ArrayList<Object> favoriteRows = new ArrayList<Object>();
	/**
	 * The references are kept so that stopLoaders can interrupt a loader when another load starts.
	 */
	Thread favoritesThread = null, historiesThread = null;

	public HistoriesAndFavoritesView(MainActivity activity) {
		this.activity = activity;

		rootView = activity.getLayoutInflater().inflate(R.layout.pager_histories_and_favorites, null);
		loadingView = activity.getLayoutInflater().inflate(R.layout.list_item_loading, null);
        historiesButton = (TextView) this.rootView.findViewById(R.id.historiesSegmentButton);
        favoritesButton = (TextView) this.rootView.findViewById(R.id.favoritesSegmentButton);

		rootView.findViewById(R.id.emptyButton).setOnClickListener(this);
		rootView.findViewById(R.id.filterButton).setOnClickListener(this);

		rootView.findViewById(R.id.historiesSegmentButton).setOnClickListener(this);
		rootView.findViewById(R.id.favoritesSegmentButton).setOnClickListener(this);

		this.listView = (ListView) rootView.findViewById(R.id.listView);
		this.listView.setOnItemClickListener(this);

		adapter = new VideoListAdapter(this);
		this.listView.setAdapter(adapter);

		// A Handler bound to the main looper, for work that must run on the UI thread.
		handler = new Handler(this.activity.getMainLooper());

		// The page starts on the histories segment and loads it at once.
		setSegmentSelected(true);
		loadHistories();
	}

	final void loadFavorites() {
		// The previous loader is interrupted before the fields it works on are reset.
		stopLoaders();

		localFavorites = null;
		favoritesResult = null;
		favoriteRows.clear();
		loading = true;
		// The data is cleared and loading is set before the refresh, so the list drops its old
		// rows at once.
		adapter.notifyDataSetChanged();

		favoritesThread = new Thread(new FavoritesLocalLoader(this));
		favoritesThread.start();

		RemoteConnectionManager connection = ConnectionHolder.getInstance(activity).getConnection();
		// Without a connection, only the local loader runs.
		if (connection != null) {
			connection.requestFavorites(new FavoritesResultListener(this));
		}
	}

	/**
	 * Exactly one button ends up selected. Other code checks historiesButton.isSelected() or
	 * favoritesButton.isSelected() to pick the list an action targets.
	 */
	private void setSegmentSelected(boolean history) {
		historiesButton.setSelected(history);
        this.favoritesButton.setSelected(!history);
		if (history) {
			historiesButton.setBackgroundResource(R.drawable.bg_mine_segments_control_left);
			historiesButton.setTypeface(null, Typeface.BOLD);
            favoritesButton.setBackgroundDrawable(null);
            favoritesButton.setTypeface(null, Typeface.NORMAL);
        } else {
			historiesButton.setBackgroundDrawable(null);
			historiesButton.setTypeface(null, Typeface.NORMAL);
			favoritesButton.setBackgroundResource(R.drawable.bg_mine_segments_control_right);
            favoritesButton.setTypeface(null, Typeface.BOLD);
        }
	}

	/**
	 * With no TV favorites, the rows are just the local ones. Otherwise TV items come first, and a
	 * local item is appended only if its videoId is not among the TV ids. Example: TV ids {5, 9}
	 * and local ids {9, 12} give rows [TV 5, TV 9, local 12].
	 */
	final void buildFavoriteRows() {
        favoriteRows.clear();
		if (favoritesResult == null || favoritesResult.favorites == null
				|| favoritesResult.favorites.length <= 0) {
            if (localFavorites != null && !localFavorites.isEmpty()) {
                this.favoriteRows.addAll(this.localFavorites);
            }
        } else {
            // The lookup is keyed by videoId. SparseBooleanArray.get returns false for an absent
            // key, so unmatched local items pass the filter.
            SparseBooleanArray map = new SparseBooleanArray();
            for (QXGetFavoritesResult.FavoriteItem favorite : favoritesResult.favorites) {
                this.favoriteRows.add(favorite);
                map.put(favorite.videoId, true);
			}
            if (localFavorites != null && !localFavorites.isEmpty()) {
                for (VideoCloudItem video : localFavorites) {
                    // TV 优先
                    if (!map.get(video.videoId)) {
                        this.favoriteRows.add(video);
                    }
                }
            }
        }
	}

	final void loadHistories() {
		stopLoaders();

		localHistories = null;
		historiesResult = null;
		historyRows.clear();
		loading = true;
		adapter.notifyDataSetChanged();

		historiesThread = new Thread(new HistoriesLocalLoader(this));
		historiesThread.start();

		RemoteConnectionManager connection = ConnectionHolder.getInstance(activity).getConnection();
		if (connection != null) {
			connection.requestHistories(new HistoriesResultListener(this));
		}
	}

	/**
	 * Applies the same merge rule as buildFavoriteRows. Example: TV histories {3} and local
	 * records {3, 7} give rows [TV 3, local 7], and an empty TV result gives the local records
	 * alone.
	 */
	final void buildHistoryRows() {
        historyRows.clear();
		if (historiesResult == null || historiesResult.histories == null
				|| historiesResult.histories.length <= 0) {
            if (localHistories != null && !localHistories.isEmpty()) {
                this.historyRows.addAll(this.localHistories);
            }
        } else {
            SparseBooleanArray map = new SparseBooleanArray();
            for (QXGetHistoriesResult.HistoryItem history : historiesResult.histories) {
                this.historyRows.add(history);
                map.put(history.videoId, true);
			}
            if (localHistories != null && !localHistories.isEmpty()) {
                for (PlayRecord video : localHistories) {
                    // TV 优先
                    if (!map.get(video.videoId)) {
                        this.historyRows.add(video);
                    }
                }
            }
        }
	}

	/**
	 * interrupt only signals the thread, so a loader stops only if it checks for interruption. A
	 * thread that has already finished keeps its reference until the next load replaces it.
	 */
	private void stopLoaders() {
		if (favoritesThread != null && favoritesThread.isAlive()) {
			favoritesThread.interrupt();
			favoritesThread = null;
		}
		if (historiesThread != null && historiesThread.isAlive()) {
			historiesThread.interrupt();
			historiesThread = null;
		}
	}

	public View getView() {
		return this.rootView;
	}

	/**
	 * The selected segment is reloaded only on the first selection of the page. Later selections
	 * keep the rows already built.
	 */
	public void onPageSelected(boolean firstTime) {
		if (firstTime) {
            if (favoritesButton.isSelected()) {
				loadFavorites();
			} else {
				loadHistories();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing acts on TV data only. If the selected segment has no TV records, a toast is
		// shown instead of the dialog, even when local records exist.
		case R.id.emptyButton:
			if (historiesButton.isSelected()
					&& (historiesResult == null
							|| historiesResult.histories == null
							|| historiesResult.histories.length == 0)) {
				Toast.makeText(activity, R.string.toast_no_histories_on_tv,
						Toast.LENGTH_SHORT).show();
			} else if (favoritesButton.isSelected()
					&& (favoritesResult == null
							|| favoritesResult.favorites == null
							|| favoritesResult.favorites.length == 0)) {
				Toast.makeText(activity, R.string.toast_no_favorites_on_tv,
						Toast.LENGTH_SHORT).show();
			} else {
				ConfirmDialog confirm = new ConfirmDialog(activity,
						new ClearConfirmListener(this));
				if (this.historiesButton.isSelected()) {
					confirm.setTitle(R.string.dialog_title_clear_histories);
					// The extra subtitle is added only when local records exist as well.
					if (localHistories != null && !localHistories.isEmpty()) {
						confirm.setMessage(R.string.dialog_subtitle_clear_histories_or_favorites);
					}
				} else {
					confirm.setTitle(R.string.dialog_title_clear_favorites);
					if (localFavorites != null && !localFavorites.isEmpty()) {
						confirm.setMessage(R.string.dialog_subtitle_clear_histories_or_favorites);
					}
				}
				confirm.show();
			}
			break;
		case R.id.historiesSegmentButton:
			setSegmentSelected(true);
			loadHistories();
			break;
		case R.id.favoritesSegmentButton:
			setSegmentSelected(false);
			loadFavorites();
			break;
		default:
			break;
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// videoId stays 0 when the tag matches none of the four row types, and then the click does
		// nothing.
		int videoId = 0;
		if (view.getTag() instanceof VideoCloudItem) {
			videoId = ((VideoCloudItem)view.getTag()).videoId;
		} else if (view.getTag() instanceof PlayRecord) {
			videoId = ((PlayRecord)view.getTag()).videoId;
		} else if (view.getTag() instanceof QXGetHistoriesResult.HistoryItem) {
			videoId = ((QXGetHistoriesResult.HistoryItem)view.getTag()).videoId;
		} else if (view.getTag() instanceof QXGetFavoritesResult.FavoriteItem) {
			videoId = ((QXGetFavoritesResult.FavoriteItem)view.getTag()).videoId;
		}

		// A cached VideoInfo opens the detail at once; otherwise the info is fetched and
		// HistoryVideoDetailCallback receives the result.
		if (videoId > 0) {
			VideoInfo info = VideoInfoCache.getVideoInfo(videoId);
			if (info == null) {
				// Dialog 0 is shown while the video info is fetched.
				activity.showDialogById(0);
				VideoTaskFactory.createVideoInfoTask(activity, videoId, new HistoryVideoDetailCallback(this));
			} else {
				TvUtils.openDetail(activity, info);
			}
		}

	}
}
