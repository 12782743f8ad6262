/*
 * Feeds an episode array to EpisodeListView, one EpisodeItemView per episode; a null array counts
 * as empty.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

class EpisodeAdapter extends BaseAdapter {
	private VideoInfo.Episode[] episodes = null;
	
	public EpisodeAdapter(EpisodeListView panel, VideoInfo.Episode[] episodes) {
		listView = panel;
		this.episodes = episodes;
	}
	
	@Override
	public int getCount() {
		return (episodes == null) ? 0 : episodes.length;
	}

	@Override
	public Object getItem(int position) {
		return episodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoInfo.Episode episode = episodes[position];
		
		EpisodeItemView itemView = ((convertView == null)
				? new EpisodeItemView(listView, listView.context)
				: (EpisodeItemView)convertView);
		
		// The number is space-padded to a width of three: position 0 gives "  1.  name" and
		// position 122 gives " 123.  name".
		itemView.titleView.setText(String.format("% 3d.  %s", position + 1, episode.name));
	
		// The episode id goes into the row's view id, so the list's one shared click listener can
		// tell the rows apart.
		itemView.itemView.setId(episode.id);
		itemView.itemView.setOnClickListener(listView.clickListener);
		
		return itemView;
	}

	final EpisodeListView listView;
}
