/*
 * Lists the Douban reviews of one video. The video comes from the retained configuration instance,
 * or else from VideoInfoCache by the video_id extra; the activity finishes if neither yields one.
 * Cached reviews are shown at once. Otherwise a review task starts, and message 80 later pushes
 * videoInfo.doubanReviews into the adapter.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.data.VideoInfoCache;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;
import com.mirazo.tvremotecontrol.service.types.VideoInfo.DoubanReview;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;

public class DoubanListActivity extends BaseDetailActivity {
    private static final String TAG = DoubanListActivity.class.getName();

    DoubanReviewAdapter reviewAdapter;

    private ListView listView;
    
    VideoInfo videoInfo = null;
    
    private BroadcastReceiver reviewReceiver = new DoubanFinishReceiver(this);

    private AdapterView.OnItemClickListener itemClickListener = new DoubanListItemClickListener(this);

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
        case 80:
            // Reads the reviews from videoInfo itself, so the review task is expected to have
            // filled videoInfo.doubanReviews before message 80.
            reviewAdapter.setReviews(videoInfo.doubanReviews);
            break;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the current video to the next instance after a configuration change, so onCreate
        // can skip the cache lookup.
        return videoInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.qianxun.tvremotecontrol.intent.action.get_douban_reviews_finish");
            // Registered before any review task is started below.
            registerReceiver(reviewReceiver, filter);
        }

        videoInfo = (VideoInfo) getLastNonConfigurationInstance();
        if (videoInfo == null) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // getInt returns 0 when the extra is missing, and that 0 is then looked up in the
                // cache.
                final int videoId = extras.getInt("video_id");
                videoInfo = VideoInfoCache.getVideoInfo(videoId);
            }

            if (videoInfo == null) {
                finish();
                return;
            }
        }

        setContentLayout(R.layout.douban_list);
        setTitleResource(R.string.douban_title);

        reviewAdapter = new DoubanReviewAdapter(this);

        listView = (ListView) findViewById(R.id.douban_list);
        listView.setAdapter(reviewAdapter);
        listView.setOnItemClickListener(itemClickListener);

        DoubanReview[] reviews = videoInfo.doubanReviews;
        // A null array means the reviews were never fetched, so the task is started. An empty
        // array is shown as it is.
        if (reviews == null) {
            VideoTaskFactory.createDoubanReviewsTask(this, videoInfo);
        } else {
            reviewAdapter.setReviews(reviews);
        }
        
        listView.setDivider(getResources().getDrawable(R.drawable.list_divide_line_dark));
    }

    @Override
    public void onDestroy() {

        unregisterReceiverSafely(reviewReceiver);

        super.onDestroy();
    }

}
