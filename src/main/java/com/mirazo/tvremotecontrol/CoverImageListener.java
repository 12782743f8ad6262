/*
 * When the cover bitmap loads, shows it unchanged in one image view and a copy blurred by
 * FastBlur, with arguments 6 and false, in the other.
 */
package com.mirazo.tvremotecontrol;

import android.graphics.Bitmap;

import com.mirazo.tvremotecontrol.utils.FastBlur;
import com.bravovio.image.ImageLoadListener;

class CoverImageListener implements ImageLoadListener {
    final QXVideoPlayingActivity activity;

    CoverImageListener(QXVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap) {
        activity.coverImageView.setImageBitmap(bitmap);
        activity.coverBlurImageView.setImageBitmap(FastBlur.blur(bitmap, 6, false));
    }

}
