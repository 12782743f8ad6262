/*
 * Runs on the main thread to install loaded info in the episode adapter. It clears loading, sets
 * videoInfo, refreshes the list, and shows the episodes button unless the type is movie.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;

class VideoInfoUpdater implements Runnable {
    final VideoInfo info;
    final VideoInfoLoadListener parent;

    VideoInfoUpdater(VideoInfoLoadListener parent, VideoInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        parent.adapter.loading = false;
        parent.adapter.videoInfo = this.info;
        // The refresh comes after the assignment, so getCount now sees episodeCount instead of the
        // single loading row.
        parent.adapter.notifyDataSetChanged();
        if (!"movie".equals(parent.adapter.videoInfo.type)) {
            parent.adapter.activity.episodesButton.setVisibility(View.VISIBLE);
        }
    }
}
