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
	public Object getItem(int paramInt) {
		// The index must be within 0..getCount()-1.
		return episodes[paramInt];
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// Requires non-null episodes and a valid index, even though getCount tolerates null.
		VideoInfo.Episode local_episode = this.episodes[paramInt];
		ThumbEpisodeItemView localEpisodeItemView;
		if (paramView == null) {
			// A new row is built only when none is passed in, and any row passed in must be an
			// ThumbEpisodeItemView.
			localEpisodeItemView = new ThumbEpisodeItemView(owner, owner.context);
		}else {
			localEpisodeItemView = (ThumbEpisodeItemView) paramView;
		}
		
		ImageLoader.loadImage(local_episode.coverUrl, owner.coverCallback, localEpisodeItemView.coverImage,
				R.drawable.default_cover);
		localEpisodeItemView.descriptionText.setText(local_episode.description);
		localEpisodeItemView.titleText.setText(local_episode.title);
		// Stores the episode id as the view id so that ItemClickHandler can pass it to the
		// listener.
		localEpisodeItemView.itemView.setId(local_episode.id);
		localEpisodeItemView.itemView.setOnClickListener(owner.itemClickHandler);
		return localEpisodeItemView;

	}
}
