/*
 * Builds grid cells for the channel list. getView picks the cell class from getItemViewType;
 * status cells (empty, error, loading) are filled once when created, and video cells are bound on
 * every call. Video cells load the cover through ImageLoader with the activity's
 * coverImageCallback and wire the play button to the activity's playIconClickListener. Both
 * constructors defer to ChannelBaseAdapter; the second takes an existing VideoListAdapter.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.widget.GridErrorItemView;
import com.mirazo.tvremotecontrol.widget.GridLoadingItemView;
import com.mirazo.tvremotecontrol.widget.GridTextItemView;
import com.mirazo.tvremotecontrol.widget.VideoGridItemView;
import com.bravovio.image.ImageLoader;

/**
 * Grid variant of ChannelBaseAdapter. It uses the same view types: 0 empty, 1 error, 2 loading, 3
 * video.
 */
class ChannelGridAdapter extends ChannelBaseAdapter {

    public ChannelGridAdapter(ChannelsActivity a,Context context) {
		super(a,context);
	}
	public ChannelGridAdapter(ChannelsActivity a,VideoListAdapter adapterToClone) {
		super(a,adapterToClone);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		switch(type){
		case 0:
			// For types 0 to 2 the text is set only when the view is created. A recycled view of
			// the same type already shows it.
			if (convertView == null) {
				GridTextItemView gridTextItemView = new GridTextItemView(context);
				convertView = gridTextItemView;
				gridTextItemView.title.setText(R.string.no_video_list);
			} 
			break;
		case 1:
			if (convertView == null) {
				GridErrorItemView gridErrorItemView=new GridErrorItemView(context);
				convertView=gridErrorItemView;
				gridErrorItemView.title.setText(R.string.get_video_list_error);
				gridErrorItemView.errorButton.setVisibility(View.VISIBLE);
				// Tapping the error button calls the activity's pageRetryClickListener.
				gridErrorItemView.errorButton.setOnClickListener(activity.pageRetryClickListener);
			}
			break;
		case 2:
		    if (convertView == null) {
		        GridLoadingItemView gridLoadingItemView=new GridLoadingItemView(context);
		        convertView=gridLoadingItemView;
		        gridLoadingItemView.title.setText(R.string.loading_video);
		    }
		    break;
		case 3:
			// Android passes back only a view that this method returned for the same view type, so
			// the cast below holds.
			VideoGridItemView gridItem;
			if (convertView == null) {
			    gridItem=new VideoGridItemView(context);
				convertView=gridItem;
			}else{
			    gridItem=(VideoGridItemView)convertView;
			}
			VideoInfo video=(VideoInfo)getItem(position);
			// getItem returns null for positions past the list, so a placeholder poster is shown
			// and the play button is hidden.
			if(video==null){
			    // Each field that a bound video sets is reset here, since a recycled cell may
			    // still show another video.
			    gridItem.videoImage.setImageResource(R.drawable.poster_bg_dark);
			    gridItem.playButton.setVisibility(View.GONE);
			    gridItem.title.setText(R.string.no_video_list);
			}else{
			    ImageLoader.loadImage(video.coverUrl, activity.coverImageCallback, gridItem.videoImage, R.drawable.default_cover);
			    gridItem.title.setText(video.title);
                    gridItem.rate.setText(activity.processRating(video.rating));
                    gridItem.playButton.setVisibility(View.VISIBLE);
                    // The VideoInfo is put in the tag for playIconClickListener to read.
                    gridItem.playButton.setTag(video);
                    gridItem.playButton.setOnClickListener(activity.playIconClickListener);
			    gridItem.refreshLayout();
			}
			break;
		default:
			// getItemViewType must return only 0 to 3; any other type gives a null view.
			convertView=null;
			break;
		}
		return convertView;
	}
	
	
}
