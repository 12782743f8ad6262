/*
 * Maps an episode index to a row. getView reuses the row it is handed, loads the cover through
 * ImageLoader with the owner's callback, sets the texts and wires the inner item view's click. It
 * reads owner.context, coverCallback and itemClickHandler, so the owner must create these before
 * any row is bound.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.bravovio.image.ImageLoader;

/**
 * Binds episodes to ThumbEpisodeItemView rows. ThumbEpisodeListView calls getView directly,
 * passing its own pooled rows.
 */
class ThumbEpisodeAdapter extends BaseAdapter {
	private VideoInfo.Episode[] episodes = null;
	final ThumbEpisodeListView owner;
	public ThumbEpisodeAdapter(ThumbEpisodeListView owner, VideoInfo.Episode[] episodes) {
		super();
		this.owner = owner;
		this.episodes = episodes;
	}

	@Override
	public int getCount() {
		if (this.episodes == null)
			return 0;
		return episodes.length;
	}

	@Override
	public Object getItem(int position) {
		// The index must be within 0..getCount()-1.
		return episodes[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the episode's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Requires non-null episodes and a valid index, even though getCount tolerates null.
		VideoInfo.Episode episode = this.episodes[position];
		ThumbEpisodeItemView row;
		if (convertView == null) {
			// A new row is built only when none is passed in, and any row passed in must be a
			// ThumbEpisodeItemView.
			row = new ThumbEpisodeItemView(owner, owner.context);
		}else {
			row = (ThumbEpisodeItemView) convertView;
		}
		
		// Every bind calls loadImage for the row's cover view, including when refreshItems rebinds
		// a pooled row.
		ImageLoader.loadImage(episode.coverUrl, owner.coverCallback, row.coverImage,
				R.drawable.default_cover);
		row.descriptionText.setText(episode.description);
		row.titleText.setText(episode.title);
		// Stores the episode id as the view id so that ItemClickHandler can pass it to the
		// listener.
		row.itemView.setId(episode.id);
		// All rows share the owner's single handler, so the view id set above is the only per-row
		// data the handler receives.
		row.itemView.setOnClickListener(owner.itemClickHandler);
		return row;

	}
}
