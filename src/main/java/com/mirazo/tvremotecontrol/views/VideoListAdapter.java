/*
 * Supplies the rows of the histories-and-favorites list from state held on the page. While
 * page.loading is set the list has exactly one row, the page's shared loadingView. Otherwise the
 * rows come from historyRows when the histories button is selected, and from favoriteRows when it
 * is not. getView fills a recycled list_item_video row according to the item's runtime type. It
 * also tags both the row and its play button with the item, so PlayButtonClickListener can read it
 * on click.
 */
package com.mirazo.tvremotecontrol.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.client.sdk.PlayRecord;
import com.client.sdk.VideoCloudItem;
import com.mirazo.model.QXGetFavoritesResult.FavoriteItem;
import com.mirazo.model.QXGetHistoriesResult.HistoryItem;
import com.mirazo.tvremotecontrol.utils.DurationFormatter;
import com.bravovio.image.ImageLoader;

class VideoListAdapter extends BaseAdapter {

    final HistoriesAndFavoritesView page;

    VideoListAdapter(HistoriesAndFavoritesView view) {
        this.page = view;
    }

    @Override
    public int getCount() {
        // A null row list counts as empty. For example, with loading false, histories selected and
        // historyRows holding 4 items, the count is 4.
        return page.loading ? 1 : page.historiesButton.isSelected() ? (page.historyRows != null ? page.historyRows.size() : 0)
                : (page.favoriteRows != null ? page.favoriteRows.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the loading row. Otherwise it reads the selected list without a null
        // check, so it relies on positions being below getCount, which is 0 for a null list.
        return page.loading ? null : page.historiesButton.isSelected() ? page.historyRows.get(position) : page.favoriteRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position and by the item tag set in
        // getView.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for the loading row and 1 for a video row. This keeps ListView from
        // passing the loading view as convertView for a video row, or a video row back in place of
        // the loading row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return page.loading ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (page.loading) {
            // The shared loadingView is returned as is and convertView is ignored, so the loading
            // row is never inflated here.
            convertView = page.loadingView;
        } else {
            if (convertView == null) {
                // Inflated only for a fresh row. The play listener is attached once here and reads
                // the button's tag at click time, so a recycled row stays correct because the tag
                // is reset on every bind below.
                convertView = page.activity.getLayoutInflater().inflate(R.layout.list_item_video, null);
                convertView.findViewById(R.id.playButton).setOnClickListener(new PlayButtonClickListener(this));
            }
            ((TextView) convertView.findViewById(R.id.line1TextView)).setText("");
            ((TextView) convertView.findViewById(R.id.line2TextView)).setText("");
            if (page.historiesButton.isSelected()) {
                Object object = page.historyRows.get(position);
                // The row and the play button both carry the item; PlayButtonClickListener reads
                // the button's tag.
                convertView.setTag(object);
                convertView.findViewById(R.id.playButton).setTag(object);
                ImageView coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);
                // An item of neither type leaves the title and cover as the recycled row had them.
                if (object instanceof PlayRecord) {
                    PlayRecord playRecord = (PlayRecord) object;
                    ((TextView) convertView.findViewById(R.id.titleTextView)).setText(playRecord.title);
                    ImageLoader.loadImage(playRecord.imageUrl, coverImageView, R.drawable.default_cover);
                    // A null or empty videoType counts as a movie, since TextUtils.isEmpty also
                    // covers null. lastPosition is divided by 1000 with integer division before
                    // formatting; for example, 125400 becomes 125.
                    if ("movie".equals(playRecord.videoType) || TextUtils.isEmpty(playRecord.videoType)) {
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_movie),
                                DurationFormatter.formatDuration(this.page.activity, playRecord.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else if ("tv".equals(playRecord.videoType) || "cartoon".equals(playRecord.videoType)) {
                        // The episode shown is episodeIndex + 1, so index 0 displays as 1.
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_tv), playRecord.episodeIndex + 1,
                                DurationFormatter.formatDuration(this.page.activity, playRecord.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else {
                        // Any other non-empty videoType uses the variety format with the record's
                        // episodeTitle.
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_variety), playRecord.episodeTitle,
                                DurationFormatter.formatDuration(this.page.activity, playRecord.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    }
                } else if (object instanceof HistoryItem) {
                    HistoryItem historyItem = (HistoryItem) object;
                    ((TextView) convertView.findViewById(R.id.titleTextView)).setText(historyItem.title);
                    ImageLoader.loadImage(historyItem.imageUrl, coverImageView, R.drawable.default_cover);
                    if ("movie".equals(historyItem.videoType) || TextUtils.isEmpty(historyItem.videoType)) {
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_movie),
                                DurationFormatter.formatDuration(this.page.activity, historyItem.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else if ("tv".equals(historyItem.videoType) || "cartoon".equals(historyItem.videoType)) {
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_tv), historyItem.episodeIndex + 1,
                                DurationFormatter.formatDuration(this.page.activity, historyItem.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else {
                        // For HistoryItem, the variety line uses episodeNumber where PlayRecord
                        // used episodeTitle; the other two branches mirror the PlayRecord ones.
                        String line2Text = String.format(this.page.activity.getString(R.string.format_play_history_variety), historyItem.episodeNumber,
                                DurationFormatter.formatDuration(this.page.activity, historyItem.lastPosition / 1000));
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    }
                }
            } else {
                Object object = page.favoriteRows.get(position);
                convertView.setTag(object);
                convertView.findViewById(R.id.playButton).setTag(object);
                ImageView coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);
                if (object instanceof VideoCloudItem) {
                    VideoCloudItem videoItem = (VideoCloudItem) object;
                    ((TextView) convertView.findViewById(R.id.titleTextView)).setText(videoItem.title);
                    ImageLoader.loadImage(videoItem.imageUrl, coverImageView, R.drawable.default_cover);
                    // Unlike the history branches, a null or empty videoType does not count as a
                    // movie here; it falls through to the last branch.
                    if ("movie".equals(videoItem.videoType)) {
                        // The count is appended by string concatenation; for example, a playCount
                        // of 1200 appends 1200 after the prefix.
                        String line1Text = this.page.activity.getString(R.string.prefix_play_count) + videoItem.playCount;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        // extraInfo goes to formatDuration as is, with no division by 1000 as in
                        // the history branches.
                        String line2Text = this.page.activity.getString(R.string.prefix_movie_duration) + DurationFormatter.formatDuration(this.page.activity, videoItem.extraInfo);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else if ("tv".equals(videoItem.videoType) || "cartoon".equals(videoItem.videoType)) {
                        String line1Text = this.page.activity.getString(R.string.prefix_play_count) + videoItem.playCount;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        String line2Text = String.format(this.page.activity.getString(R.string.format_update_info_tv), videoItem.extraInfo);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else {
                        String line1Text = this.page.activity.getString(R.string.prefix_episodes_count) + videoItem.extraInfo;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        String line2Text = String.format(this.page.activity.getString(R.string.format_update_info_variety), videoItem.episodeTitle);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    }
                } else if (object instanceof FavoriteItem) {
                    FavoriteItem videoItem = (FavoriteItem) object;
                    ImageLoader.loadImage(videoItem.imageUrl, coverImageView, R.drawable.default_cover);
                    ((TextView) convertView.findViewById(R.id.titleTextView)).setText(videoItem.title);
                    // FavoriteItem has separate duration, episodeCount and updateInfo fields for
                    // what VideoCloudItem carries in extraInfo and episodeTitle.
                    if ("movie".equals(videoItem.videoType)) {
                        String line1Text = this.page.activity.getString(R.string.prefix_play_count) + videoItem.playCount;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        String line2Text = this.page.activity.getString(R.string.prefix_movie_duration)
                                + DurationFormatter.formatDuration(this.page.activity, videoItem.duration);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else if ("tv".equals(videoItem.videoType) || "cartoon".equals(videoItem.videoType)) {
                        String line1Text = this.page.activity.getString(R.string.prefix_play_count) + videoItem.playCount;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        String line2Text = String.format(this.page.activity.getString(R.string.format_update_info_tv), videoItem.episodeCount);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    } else {
                        String line1Text = this.page.activity.getString(R.string.prefix_episodes_count) + videoItem.episodeCount;
                        ((TextView) convertView.findViewById(R.id.line1TextView)).setText(line1Text);
                        String line2Text = String.format(this.page.activity.getString(R.string.format_update_info_variety), videoItem.updateInfo);
                        ((TextView) convertView.findViewById(R.id.line2TextView)).setText(line2Text);
                    }
                }
            }
        }
        return convertView;
    }
}
