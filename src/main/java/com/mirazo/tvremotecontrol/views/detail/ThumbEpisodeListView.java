/*
 * Shows a window of an episode array without scrolling or view recycling. The constructor builds
 * 20 hidden rows. setRange and toggleOrder store the range or the direction and call refreshItems,
 * which shows as many rows as the range needs and binds each one through the adapter's getView.
 * Clicks on every row go to one shared ItemClickHandler built with this view;
 * setOnItemClickListener only stores the listener.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.image.ImageLoadCallback;

/**
 * Vertical list of at most 20 pooled episode rows showing an inclusive episode range, forward or
 * reversed.
 */
public class ThumbEpisodeListView extends LinearLayout {
	/**
	 * Episode numbers are 1-based, and subtracting baseIndex turns them into array indices.
	 */
	private int baseIndex = 1;
	private ThumbEpisodeAdapter adapter = null;
	Context context = null;
	/**
	 * Field initializers run before the constructor body, so these handlers exist before the
	 * adapter binds any row.
	 */
	ImageLoadCallback coverCallback = new CoverLoadCallback(this);
	View.OnClickListener itemClickHandler = new ItemClickHandler(this);
	EpisodeClickListener itemClickListener = null;
	/**
	 * 0 means forward and any other value means reversed; toggleOrder only ever stores 0 or 1.
	 */
	private int reversed = 0;
	private int startIndex = 0;
	private int endIndex = 0;

	public ThumbEpisodeListView(Context context, VideoInfo.Episode[] episodes, int startIndex, int endIndex) {
		super(context);
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		// createItems empties the view first, so a repeated call never leaves more than 20 rows.
		createItems(context, episodes);
		// The adapter must exist before setRange, because refreshItems fills the rows through it.
		this.adapter = new ThumbEpisodeAdapter(this, episodes);
		setRange(startIndex, endIndex);
	}

	private void createItems(Context context, VideoInfo.Episode[] episodes) {
		removeAllViews();
		// Fixed pool of 20 rows, all created hidden. A range wider than 20 shows only its first 20
		// entries.
		for(int i = 0; i < 20; i++) {
			ThumbEpisodeItemView itemView = new ThumbEpisodeItemView(this, context);
			addView(itemView, i);
			itemView.setVisibility(View.GONE);
		}
	}

	private void refreshItems() {
		int firstIndex;
		int lastIndex;
		int itemCount = getChildCount();
		// The range is inclusive in either direction: start 5 and end 3 give 3 rows.
		int fillCount = Math.abs(startIndex - endIndex) + 1;
		if(reversed == 0) {
			if(startIndex < endIndex) {
				// Forward order starts from the smaller bound, whichever argument holds it, so
				// setRange(7, 3) draws the same rows as setRange(3, 7).
				firstIndex = startIndex;
			} else {
				firstIndex = endIndex;
			}
			// Rows beyond fillCount are hidden rather than removed, so the pool always stays at 20
			// children.
			for(int i = 0; i < itemCount; i++) {
				if(i < fillCount) {
					getChildAt(i).setVisibility(View.VISIBLE);
					// Forward order fills from the smaller end: range 3..7 maps row 0 to
					// episodes[2] through row 4 to episodes[6].
					adapter.getView(firstIndex - baseIndex + i, getChildAt(i), null);
				} else {
					getChildAt(i).setVisibility(View.GONE);
				}
			}
		} else { // 逆序
			if(startIndex > endIndex) {
				lastIndex = startIndex;
			} else {
				lastIndex = endIndex;
			}
			for(int i = 0; i < itemCount; i++) {
				if(i < fillCount) {
					getChildAt(i).setVisibility(View.VISIBLE);
					// Reverse order fills from the larger end: range 3..7 maps row 0 to
					// episodes[6] down to episodes[2].
					adapter.getView(lastIndex - baseIndex - i, getChildAt(i), null);
				} else {
					getChildAt(i).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Flips the order and redraws the current range.
	 */
	public void toggleOrder() {
		if(reversed == 0) {
			reversed = 1;
			// Redraws at once with the stored range, so no setRange call is needed after toggling.
			refreshItems();
		} else {
			reversed = 0;
			refreshItems();
		}
	}

	public void setRange(int start, int end) {
		startIndex = start;
		// Bounds are episode numbers, not array indices; refreshItems subtracts baseIndex, so
		// range 1..1 shows episodes[0].
		endIndex = end;
		refreshItems();
	}

	public void setOnItemClickListener(EpisodeClickListener listener) {
		this.itemClickListener = listener;
	}

}
