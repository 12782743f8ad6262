/*
 * Backs the episode list on the playing screen. setVideoId calls loadVideoInfo, which reads
 * VideoInfoCache. On a miss it starts a task whose VideoInfoLoadListener later stores videoInfo
 * and refreshes the list, and until then the list shows the single loading row. While the activity
 * has no packet, the list is empty.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

/**
 * Lists episodes for the video with id videoId. While its info is missing it shows one loading
 * row.
 */
class EpisodeAdapter extends BaseAdapter {
    final QXVideoPlayingActivity activity;
    /**
     * Set while a fetch is running. VideoInfoLoadListener clears it on a miss and VideoInfoUpdater
     * clears it on a hit.
     */
    boolean loading = false;
    private int videoId;
    VideoInfo videoInfo;
    private View loadingView;

    EpisodeAdapter(QXVideoPlayingActivity activity) {
        this.activity = activity;
        // One loading view is inflated up front and returned for every loading row.
        loadingView = activity.getLayoutInflater().inflate(R.layout.list_item_loading, null);
    }

    private void loadVideoInfo() {
        videoInfo = VideoInfoCache.getVideoInfo(videoId);
        if (videoInfo == null) {
            loading = true;
            VideoTaskFactory.createVideoInfoTask(activity, videoId,
                    new VideoInfoLoadListener(this));
        } else if (!"movie".equals(videoInfo.type)) {
            activity.episodesButton.setVisibility(View.VISIBLE);
        }
        // Refreshes in both branches, so either the loading row or the cached episodes appear.
        notifyDataSetChanged();
    }

    final void setVideoId(int videoId) {
        // The same id is ignored, so repeat calls do not refetch. The id starts at 0, so a
        // first call with 0 loads nothing.
        if (this.videoId != videoId) {
            this.videoId = videoId;
            loadVideoInfo();
        }
    }

    @Override
    public int getCount() {
        // No packet gives 0 rows, missing info gives 1 loading row, and otherwise there are
        // episodeCount rows, a number the episodes array may not reach.
        return activity.packet == null ? 0
                : videoInfo == null ? 1 : videoInfo.episodeCount;
    }

    @Override
    public Object getItem(int position) {
        // A position past the episodes array returns null instead of throwing.
        return videoInfo == null || videoInfo.episodes == null
                || position >= videoInfo.episodes.length ? null : videoInfo.episodes[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the loading row and type 1 an episode row. This keeps the shared loading view
        // from being recycled into the episode branch.
        return activity.packet == null ? 0
                : videoInfo == null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (videoInfo == null) {
            convertView = this.loadingView;
        } else {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.list_item_video_playing_episode, null);
            }
            TextView episodeTitleTextView = (TextView) convertView
                    .findViewById(R.id.episodeTitleTextView);
            // With no named episode at this position, the row shows a numbered title and is tagged
            // with the zero-based position. For example, position 2 shows 3 and is selected when
            // packet.episodeId is 2.
            if (videoInfo.episodes == null || position >= videoInfo.episodes.length) {
                episodeTitleTextView.setText(String.format(
                        activity.getString(R.string.video_playing_episode_tv), position + 1));
                convertView.setTag(position);
                if (activity.packet != null) {
                    episodeTitleTextView.setSelected(position == activity.packet.episodeId);
                }
            } else {
                // A named episode is tagged with its own id, not its position, and is selected
                // when that id equals packet.episodeId.
                episodeTitleTextView.setText(videoInfo.episodes[position].name);
                convertView.setTag(videoInfo.episodes[position].id);
                if (activity.packet != null) {
                    episodeTitleTextView
                            .setSelected(videoInfo.episodes[position].id == activity.packet.episodeId);
                }
            }
        }
        return convertView;
    }
}
