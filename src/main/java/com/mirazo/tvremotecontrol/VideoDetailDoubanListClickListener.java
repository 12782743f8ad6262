/*
 * Opens DoubanListActivity for the video shown on the detail screen, passing its id as the
 * video_id extra.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qianxun.tvremotecontrol.R;

class VideoDetailDoubanListClickListener implements View.OnClickListener {
	final VideoDetailActivity activity;

	VideoDetailDoubanListClickListener(VideoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, DoubanListActivity.class);

		Bundle b = new Bundle();
		b.putInt("video_id", activity.videoInfo.id);
		i.putExtras(b);

		// Started for a result with request code 15; the new screen then slides in from the right.
		activity.startActivityForResult(i, 15);
		activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
