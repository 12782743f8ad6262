/*
 * Turns the activity's paged search result into list rows: result items, then, when related items
 * exist, a hint row followed by them, and otherwise a loading footer while more pages remain.
 * getCount and getItemViewType both read activity.searchResult, which SearchResultListener creates
 * or extends. Each position gets one of three row kinds: 0 is the shared loadingView, 1 is a
 * reusable VideoListItemView filled from a SearchItem, and 2 is the shared relatedHintView.
 * Drawing the footer while activity.loading is false asks the activity for the next page, so
 * scrolling to the footer is what drives paging.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.SearchItem;
import com.mirazo.tvremotecontrol.utils.TvUtils;
import com.mirazo.tvremotecontrol.views.VideoListItemView;
import com.bravovio.image.ImageLoader;

class SearchResultAdapter extends BaseAdapter {

    final SearchActivity activity;

    SearchResultAdapter(SearchActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * One listener is shared by every row's play button. Each row sets its item as the button's
     * tag before attaching it.
     */
    private View.OnClickListener playClickListener = new SearchPlayClickListener(this);

    /**
     * Writes one of an item's two text lines according to its type code; type 2 is not handled
     * here because callers show it as a rating. For type 5 the value counts minutes: 135 gives
     * hour 2 and min 15 and uses the hour format, while 45 gives hour 0 and uses the minutes-only
     * format. Type -1 is shown as given, and any other unknown type clears the text.
     */
    private void setItemText(Context context, int type, String value, TextView textView) {
        switch (type) {
            case 1:
                textView.setText(context.getString(R.string.play_time, TvUtils.parseIntOrZero(value)));
                break;
            case 3:
                textView.setText(value);
                break;
            case 4:
                textView.setText(context.getString(R.string.episode_num, TvUtils.parseIntOrZero(value)));
                break;
            case 5:
                int duration = TvUtils.parseIntOrZero(value);
                int hour = duration / 60;
                int min = duration % 60;
                if (hour > 0) {
                    textView.setText(context.getString(R.string.duration_hour, hour, min));
                } else {
                    textView.setText(context.getString(R.string.duration, min));
                }
                break;
            case -1:
                textView.setText(value);
                break;
            default:
                textView.setText("");
                break;
        }
    }

    @Override
    public int getCount() {
        if (activity.searchResult != null) {
            if (activity.searchResult.data != null) {
                if (activity.searchResult.related != null && activity.searchResult.related.size() != 0) {
                    return activity.searchResult.data.size() + activity.searchResult.related.size() + 1;
                } else {
                    if (activity.searchResult.data.size() == activity.searchResult.totalCount) {
                        return activity.searchResult.totalCount;
                    } else {
                        return activity.searchResult.data.size() + 1;
                    }
                }
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        if (position < activity.searchResult.data.size()) {
            return activity.searchResult.data.get(position);
        } else if (activity.searchResult.related != null && !activity.searchResult.related.isEmpty()) {
            // Related items start one row after the results because the hint row sits between
            // them: with 20 results, position 21 maps to related index 0. Position 20 itself has
            // no item and returns null.
            return activity.searchResult.related.get(position - activity.searchResult.data.size() - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (activity.searchResult != null && activity.searchResult.data != null) {
            // Row kinds follow the count layout. When related items exist, the row at index
            // data.size() is the hint (2) and every other row is an item (1). Without them, rows
            // before data.size() are items and the footer row is 0.
            if (activity.searchResult.related != null && activity.searchResult.related.size() != 0 || position < activity.searchResult.data.size()) {
                int dataSize = 0;
                if (activity.searchResult.data != null) {
                    dataSize = activity.searchResult.data.size();
                }
                if (dataSize == position) {
                    return 2;
                }
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must be more than the largest kind getItemViewType returns (2), because ListView
        // uses the kind to pick a recycled view.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListItemView itemView;
        View view;
        switch (getItemViewType(position)) {
            case 0:
                // The loadingView is one shared view, so its progress bar, error image and text
                // are set again on every draw to match the current loading flag.
                TextView tv = (TextView) activity.loadingView.findViewById(R.id.loadingTextView);
                // When no load is in progress, the footer shows the error state and calls requestNextPage
                // each time it is drawn.
                if (activity.loading) {
                    activity.loadingView.findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
                    activity.loadingView.findViewById(R.id.loadingErrorImageView).setVisibility(View.GONE);
                    tv.setText(R.string.loading);
                } else {
                    activity.loadingView.findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
                    activity.loadingView.findViewById(R.id.loadingErrorImageView).setVisibility(View.VISIBLE);
                    tv.setText(R.string.load_error);
                    activity.requestNextPage();
                }
                view = activity.loadingView;
                break;
            case 1:
                // Only kind-1 rows reach this point, so a recycled convertView is always a
                // VideoListItemView and the cast holds.
                if (convertView == null) {
                    view = itemView = new VideoListItemView(activity);
                } else {
                    view = itemView = (VideoListItemView) convertView;
                }

                Object obj = getItem(position);
                if (obj != null && obj instanceof SearchItem) {
                    SearchItem item = (SearchItem) obj;
                    // An item with no title is shown as a poster only, and its text lines and play
                    // button are left untouched.
                    if (TextUtils.isEmpty(item.title)) {
                        itemView.setFullImage(true);
                        ImageLoader.loadImage(item.imageUrl,
                                itemView.posterView, R.drawable.default_cover);
                    } else {
                        itemView.setFullImage(false);
                        ImageLoader.loadImage(item.imageUrl, itemView.posterView, R.drawable.default_cover);
                        itemView.titleView.setText(item.title);
                        if (item.line1Type == 2) {
                            // rate
                            itemView.playTimeView.setVisibility(View.INVISIBLE);
                            itemView.rateView.setVisibility(View.VISIBLE);
                            itemView.ratingBar.setVisibility(View.VISIBLE);
                            TvUtils.showRating(itemView.ratingBar, itemView.rateView, TvUtils.parseFloatOrZero(item.line1Value));

                            itemView.durationView.setVisibility(View.VISIBLE);
                            setItemText(activity, item.line2Type, item.line2Value, itemView.durationView);
                        } else {
                            itemView.playTimeView.setVisibility(View.VISIBLE);
                            setItemText(activity, item.line1Type, item.line1Value, itemView.playTimeView);
                            if (item.line2Type == 2) {
                                // rate
                                itemView.rateView.setVisibility(View.VISIBLE);
                                itemView.ratingBar.setVisibility(View.VISIBLE);
                                TvUtils.showRating(itemView.ratingBar, itemView.rateView, TvUtils.parseFloatOrZero(item.line2Value));
                                itemView.durationView.setVisibility(View.INVISIBLE);
                            } else {
                                itemView.rateView.setVisibility(View.INVISIBLE);
                                itemView.ratingBar.setVisibility(View.INVISIBLE);
                                itemView.durationView.setVisibility(View.VISIBLE);
                                setItemText(activity, item.line2Type, item.line2Value, itemView.durationView);
                            }
                        }

                        if (!TextUtils.isEmpty(item.playUrl)) {
                            itemView.playBtnView.setVisibility(View.VISIBLE);
                            itemView.playBtnView.setTag(item);
                            itemView.playBtnView.setOnClickListener(playClickListener);
                            // A non-focusable button lets the list row itself keep focus and get
                            // item clicks while the button still handles its own taps.
                            itemView.playBtnView.setFocusable(false);
                        } else {
                            itemView.playBtnView.setVisibility(View.INVISIBLE);
                        }
                        itemView.requestLayout();
                    }
                    // The row carries its item as a tag, so code that handles the row can read the
                    // item back from the view.
                    itemView.setTag(item);
                }
                break;
            case 2:
                view = activity.relatedHintView;
                break;
            default:
                view = activity.loadingView;
                break;
        }
        return view;
    }

}
