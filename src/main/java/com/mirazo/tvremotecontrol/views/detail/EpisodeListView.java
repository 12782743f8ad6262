/*
 * Shows a vertical list of episode rows for a range of episode numbers, in ascending or descending
 * order. Twenty EpisodeItemView rows are created once and hidden. Each refreshItems shows as many
 * as the range needs and has EpisodeAdapter fill them, and both setRange and toggleOrder end in
 * refreshItems.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

public class EpisodeListView extends LinearLayout {

	private EpisodeAdapter episodeAdapter = null;

	/**
	 * 是否顺序排列
	 */
	private int reverseOrder = 0; // 0-顺序，其他-逆序

	/**
	 * 显示的分集范围
	 */
	private int startEpisode = 0;
	private int endEpisode = 0;

	Context context = null;

	ItemClickListener itemClickListener = null;

	View.OnClickListener clickListener = new EpisodeListClickListener(this);

	/**
	 * @param context
	 * @param episodes
	 *            分集信息
	 * @param start
	 *            起始集数
	 * @param end
	 *            结束集数
	 */
	public EpisodeListView(Context context, VideoInfo.Episode[] episodes, int start, int end) {
		super(context);

		startEpisode = start;
		endEpisode = end;

		this.context = context;

		// 行垂直排列
		this.setOrientation(LinearLayout.VERTICAL);

		// 创建Item
		createItemViews(context, episodes);

		// The adapter must exist before setRange, since setRange calls refreshItems, which uses
		// it.
		this.episodeAdapter = new EpisodeAdapter(this, episodes);

		setRange(start, end);
	}

	private void createItemViews(Context context, VideoInfo.Episode[] episodes) {

		this.removeAllViews();

		for (int i = 0; i < 20; i++) {
			EpisodeItemView itemView = new EpisodeItemView(this, context);

			this.addView(itemView, i);

			itemView.setVisibility(View.GONE);
		}
	}

	public void toggleOrder() {

		if (reverseOrder == 0) {

			reverseOrder = 1;
			refreshItems();

		} else {

			reverseOrder = 0;
			refreshItems();
		}
	}

	/**
	 * 设置显示范围
	 *
	 * @param start
	 * @param end
	 */
	public void setRange(int start, int end) {

		startEpisode = start;
		endEpisode = end;

		refreshItems();

	}

	protected void refreshItems() {
		int childCount = this.getChildCount();
		//每行一个
		int realRow = Math.abs(startEpisode - endEpisode) + 1;

		if (reverseOrder == 0) {
			int firstIndex = startEpisode < endEpisode ? startEpisode : endEpisode;

			// 顺序显示
			for (int i = 0; i < childCount; ++i) {
				if (i < realRow) {
					// 开启一个未结束行
					this.getChildAt(i).setVisibility(VISIBLE);
					// Episode numbers are 1-based and adapter positions 0-based: with range 21 to
					// 40, rows 0 to 19 get positions 20 to 39, and in reverse order 39 down to 20.
					episodeAdapter.getView(firstIndex - 1 + i, this.getChildAt(i), null);

				} else {
					// 结束未显示行
					this.getChildAt(i).setVisibility(GONE);
				}
			}
		} else {
			// 逆序显示
			for (int i = 0; i < childCount; ++i) {

				int lastIndex = startEpisode > endEpisode ? startEpisode : endEpisode;

				if (i < realRow) {
					// 开启一个未结束行
					this.getChildAt(i).setVisibility(VISIBLE);
					episodeAdapter.getView(-1 + lastIndex - i, this.getChildAt(i), null);

				} else {
					// 结束未显示行
					this.getChildAt(i).setVisibility(GONE);
				}
			}
		}

	}

	public void setOnItemClickListener(ItemClickListener clickListener) {
		itemClickListener = clickListener;
	}

}
