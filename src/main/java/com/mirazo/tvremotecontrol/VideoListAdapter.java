/*
 * Base adapter that holds a list of VideoInfo items with a load state and a total count, for list
 * adapters that add a status row after the videos. Until data arrives it points at the activity's
 * shared static list. setData and reset switch it between that list and a caller's list.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.widget.BaseAdapter;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

import java.util.ArrayList;

abstract class VideoListAdapter extends BaseAdapter {
    Context context;
    ArrayList<VideoInfo> videos;    
    int totalCount;
    int videoCount;
    int offset;
    // 0 empty, 1 loading more, 2 error, 3 everything loaded
    int state;

	public VideoListAdapter(Context context){
		this.context=context;
		state=1;
		this.videos=ChannelsActivity.videoInfos;
		this.videoCount=0;
		this.totalCount=-1;
		offset=0;
	}
	public VideoListAdapter(VideoListAdapter adapterToClone){
		this.context=adapterToClone.context;
		this.state=adapterToClone.state;
		this.videos=adapterToClone.videos;
		this.videoCount=adapterToClone.videoCount;
		this.totalCount=adapterToClone.totalCount;
		this.offset=adapterToClone.offset;
	}
	public void setState(int state){
		this.state=state;
		notifyDataSetChanged();
	}
	public void setData(ArrayList<VideoInfo> videoList,int totalCount){
		// A negative total means no result yet and restores the initial loading state. Otherwise
		// the state follows the counts: 10 of 25 videos gives loading (1), 25 of 25 gives all
		// loaded (3), and 0 gives empty (0).
		if(totalCount<0){
			this.videos=ChannelsActivity.videoInfos;
			this.videoCount=0;
			this.totalCount=-1;
			this.state=1;
		}else{
			this.videos=videoList;
			videoCount=videoList.size();
			this.totalCount=totalCount;
			if(videoCount==0){
				this.state=0;
			}else if(hasMore()){
				state=1;
			}else{
				state=3;
			}
		}
		this.notifyDataSetChanged();
	}
	public boolean hasMore(){
		return videoCount<totalCount;
	}
	public void reset(){
		//reset adapter to empty state
		this.videos=ChannelsActivity.videoInfos;
		this.videoCount=0;
		this.totalCount=-1;
		this.state=1;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return (state==3&&videoCount!=0)?videoCount:videoCount+1;
	}
	@Override
	public Object getItem(int index) {
		// Out-of-range indexes, such as a footer row at videos.size(), return null.
		if(index<0||index>=videos.size()){
			return null;
		}
		return videos.get(index);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		if(videoCount==0&&state==1){
			return 0;
		}
		if(state!=1&&position==videoCount){
			return state;
		}
		return 3;
	}
	@Override
	public int getViewTypeCount() {
		return 4;
	}
}
