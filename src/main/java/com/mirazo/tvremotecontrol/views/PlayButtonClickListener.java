/*
 * Starts playback on the TV of the list row whose play button was tapped. The item comes from the
 * button's tag, which VideoListAdapter.getView sets to the row's object on every bind. Its fields
 * are copied into one set of play arguments for TvUtils.playOnTv. Without a connected
 * RemoteConnectionManager a short toast is shown instead and nothing is sent.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.View;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.client.sdk.PlayRecord;
import com.client.sdk.VideoCloudItem;
import com.mirazo.model.QXGetFavoritesResult.FavoriteItem;
import com.mirazo.model.QXGetHistoriesResult.HistoryItem;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;
import com.mirazo.tvremotecontrol.utils.TvUtils;

class PlayButtonClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;

    PlayButtonClickListener(VideoListAdapter videoListAdapter) {
        this.adapter = videoListAdapter;
    }

    @Override
    public void onClick(View view) {
        RemoteConnectionManager rcm = ConnectionHolder.getInstance(this.adapter.page.activity).getConnection();
        if (rcm != null && rcm.isAnyConnected()) {
            Object object = view.getTag();
            // These defaults fill in fields that an item type lacks. VideoCloudItem and
            // FavoriteItem play from episode index 0 at position 0. Only HistoryItem supplies
            // playUrl, so the other three types pass null.
            int videoId = 0;
            String videoType = null;
            String playUrl = null;
            int episodeIndex = 0;
            int lastPosition = 0;
            String episodeTitle = null;
            if (object instanceof PlayRecord) {
                videoId = ((PlayRecord) object).videoId;
                videoType = ((PlayRecord) object).videoType;
                episodeIndex = ((PlayRecord) object).episodeIndex;
                lastPosition = ((PlayRecord) object).lastPosition;
                episodeTitle = ((PlayRecord) object).title;
            } else if (object instanceof VideoCloudItem) {
                videoId = ((VideoCloudItem) object).videoId;
                videoType = ((VideoCloudItem) object).videoType;
                episodeTitle = ((VideoCloudItem) object).title;
            } else if (object instanceof HistoryItem) {
                videoId = ((HistoryItem) object).videoId;
                videoType = ((HistoryItem) object).videoType;
                episodeIndex = ((HistoryItem) object).episodeIndex;
                lastPosition = ((HistoryItem) object).lastPosition;
                playUrl = ((HistoryItem) object).playUrl;
                episodeTitle = ((HistoryItem) object).title;
            } else if (object instanceof FavoriteItem) {
                videoId = ((FavoriteItem) object).videoId;
                videoType = ((FavoriteItem) object).videoType;
                episodeTitle = ((FavoriteItem) object).title;
            }
            // A tag of any other type, or a null tag, still reaches playOnTv, with videoId 0 and a
            // null type and title.
            TvUtils.playOnTv(this.adapter.page.activity, videoId, videoType, episodeTitle, episodeIndex, lastPosition, playUrl);
        } else {
            Toast.makeText(this.adapter.page.activity, R.string.disconnected, Toast.LENGTH_SHORT).show();
        }
    }

}
