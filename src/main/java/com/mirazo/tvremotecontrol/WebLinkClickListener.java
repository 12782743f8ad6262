/*
 * Opens the URL stored as the clicked view's tag in the in-app WebActivity, passing it under the
 * "url" extra.
 */
package com.mirazo.tvremotecontrol;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class WebLinkClickListener implements View.OnClickListener {

    final VideoDetailActivity activity;

    WebLinkClickListener(VideoDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        // A null or empty tag is ignored, so views without a link can share this listener safely.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

}
