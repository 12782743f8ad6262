/*
 * Receives the result of the episode adapter's info lookup. A miss only clears the loading flag. A
 * hit posts a VideoInfoUpdater to the main looper, so the adapter and views change on the UI
 * thread.
 */
package com.mirazo.tvremotecontrol;

import android.os.Handler;
import android.os.Looper;

import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.utils.VideoInfoCallback;

class VideoInfoLoadListener implements VideoInfoCallback {
    final EpisodeAdapter adapter;

    VideoInfoLoadListener(EpisodeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNotFound() {
        adapter.loading = false;
    }

    @Override
    public void onFound(VideoInfo result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new VideoInfoUpdater(this, result));
    }

}
