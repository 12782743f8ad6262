/*
 * List adapter for a channel's videos that adds a trailing status row to the VideoListAdapter
 * data. It reads the channels activity's current order and type to decide what each video row
 * shows. A row is one of four view types: an empty message, an error row wired to the activity's
 * retry listener, a loading row, or a video row whose play button carries its VideoInfo. Each
 * branch reuses convertView by casting it. That relies on getItemViewType staying consistent, so a
 * recycled view always matches its type.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoInfo.Episode;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.widget.ListErrorItemView;
import com.mirazo.tvremotecontrol.widget.ListLoadingItemView;
import com.mirazo.tvremotecontrol.widget.ListTextItemView;
import com.mirazo.tvremotecontrol.widget.VideoItemView;
import com.bravovio.image.ImageLoader;

class ChannelBaseAdapter extends VideoListAdapter {

    final ChannelsActivity activity;

	/**
	 * Overwritten with the activity's currentOrder each time a video row is bound; -1 until then.
	 */
	public int listMode=-1;
	public ChannelBaseAdapter(ChannelsActivity a,Context context) {
		super(context);
        activity = a;
	}
	public ChannelBaseAdapter(ChannelsActivity a,VideoListAdapter adapterToClone) {
		super(adapterToClone);
        activity = a;
	}
	@Override
	public int getCount() {
		if(state==0){
			return 1;
		}
		// Error (2) and loading (1) add one footer row, so 20 videos still loading give 21 rows.
		// State 3 shows exactly videoCount rows, and state 0 a single message row.
		return (state!=2&&state!=1) ?videoCount : videoCount+1;
	}
	@Override
	public int getItemViewType(int position) {
		// Type numbers here differ from the state codes: error maps to type 1 and loading to type
		// 2. getView's cases follow this mapping, not the parent's.
		if (state == 0) {
			return 0;
		}
		if (position == getCount() - 1) {//底部状态栏
			if (state==2) {
				return 1;
			} else if (state == 1) {
				return 2;
			}
		}
		return 3;
	}
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		switch(type){
		case 0:
			ListTextItemView emptyTextView;
			if (convertView != null) {
				emptyTextView=(ListTextItemView)convertView;
			} else {
				emptyTextView = new ListTextItemView(context);
			}
			emptyTextView.itemText.setText(R.string.no_video_list);
			return emptyTextView;
		case 1:
		    ListErrorItemView errorItemView;
			if (convertView != null) {
			    errorItemView=(ListErrorItemView)convertView;
			} else {
			    errorItemView = new ListErrorItemView(context);
			}
			// The whole error row is clickable and calls the activity's pageRetryClickListener.
			errorItemView.setOnClickListener(activity.pageRetryClickListener);
			return errorItemView;
		case 2:
			ListLoadingItemView listLoadingItemView;
			if (convertView != null) {
			    listLoadingItemView=(ListLoadingItemView)convertView;
			} else {
			    listLoadingItemView= new ListLoadingItemView(context);
			}
			return listLoadingItemView;
		case 3:
		    listMode=activity.currentOrder;
			VideoItemView itemView;
			if (convertView == null) {
				itemView = new VideoItemView(context);
				convertView = itemView;
			} else {
				itemView=(VideoItemView)convertView;
			}
			// getItem returns null past the end of the list, and a recycled row then keeps
			// whatever it last showed.
			VideoInfo video=(VideoInfo)getItem(position);
			if(video!=null){
				itemView.videoImage.setVisibility(View.VISIBLE);
	            itemView.title.setVisibility(View.VISIBLE);
	            itemView.infoText.setVisibility(View.VISIBLE);
	            itemView.playButton.setVisibility(View.VISIBLE);
	            ImageLoader.loadImage(video.coverUrl, itemView.videoImage, R.drawable.default_cover);
    			itemView.title.setText(video.title);
    			// Order 1 shows the play count in place of the rating bar and text; any other
    			// order shows the rating.
    			if(activity.currentOrder==1){
    			    itemView.ratingText.setVisibility(View.GONE);
                    itemView.ratingBar.setVisibility(View.GONE);
                    itemView.playCountText.setVisibility(View.VISIBLE);
                    itemView.playCountText.setText(context.getString(R.string.play_time, video.playCount));
    			}else{
    			    itemView.ratingText.setVisibility(View.VISIBLE);
                    itemView.ratingBar.setVisibility(View.VISIBLE);
                    TvUtils.showRating(itemView.ratingBar, itemView.ratingText, video.rating);
                    itemView.playCountText.setVisibility(View.GONE);
    			}
                if (activity.currentType != null
                        && activity.currentType.equals("variety")
                        && activity.currentOrder == 3 ) {
                    // variety listings in order 3 show the newest episode
                    Episode[] episodes=video.recentEpisodes;
                    // Falls back to the usual episode-or-duration text when the video has no
                    // recent episodes.
                    if(episodes!=null&&episodes.length>0){
                        itemView.infoText.setText(
                                context.getString(R.string.update_to, episodes[0].title));
                    }else{
                        itemView.infoText.setText(TvUtils.formatEpisodeOrDuration(context, video));
                    }
                }else{
                    itemView.infoText.setText(TvUtils.formatEpisodeOrDuration(context, video));
                }
               itemView.playButton.setImageResource(R.drawable.list_play_btn_dark);
               // The play button carries the VideoInfo for playIconClickListener.
               itemView.playButton.setTag(video);
               itemView.playButton.setOnClickListener(activity.playIconClickListener);
			}
			break;
		default:
			return null;
		}
		return convertView;
	}
}
