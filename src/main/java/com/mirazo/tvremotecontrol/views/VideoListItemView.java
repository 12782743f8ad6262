/*
 * Lays out one video list row by hand: a poster on the left, a square play button on the right,
 * and between them a title with play-time, duration and rating lines under it. computeSizes
 * derives every size from the screen size, the base padding and the poster height. createRects
 * allocates the rectangles and layoutRects fills them, so createRects must have run before
 * layoutRects. onMeasure and onLayout then apply those sizes and rectangles to the children.
 * setFullImage switches to a mode where only the poster is sized and placed, as a wide banner.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class VideoListItemView extends ArrowBaseView {

    /**
     * When true, onMeasure and onLayout handle only the poster; the other children are neither
     * measured nor laid out.
     */
    private boolean fullImage;
	private int padding;

    private int itemHeight;

	public ImageView posterView;
	private int posterWidth;
	private int posterHeight;
	private Rect posterRect;
	
	public ImageView playBtnView;
	private int playBtnWidth;
	private int playBtnHeight;
	private Rect playBtnRect;
	
	public TextView titleView;
	private int titleWidth;
	private int titleHeight;
	private Rect titleRect;
	
	public QxRatingBar ratingBar;
	private int ratingWidth;
	private int ratingHeight;
	private Rect ratingRect;

    public TextView rateView;
    private int rateWidth;
    private int rateHeight;
    private Rect rateRect;

    public TextView playTimeView;
    private int playTimeWidth;
    private int playTimeHeight;
    private Rect playTimeRect;

    public TextView durationView;
    private int durationWidth;
    private int durationHeight;
    private Rect durationRect;
	
	/**
	 * Padding of the background drawable; it stays all zero when there is no background.
	 */
	private Rect paddingRect;

    /**
     * Banner size for full-image mode: the shorter screen side, and a quarter of that as the
     * height.
     */
    private int fullImageWidth;
    private int fullImageHeight;
	
	public VideoListItemView(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.video_list_item, this);
        
        posterView = (ImageView) findViewById(R.id.video_img);
        playBtnView = (ImageView) findViewById(R.id.play_btn);
        titleView = (TextView) findViewById(R.id.title);
        ratingBar = (QxRatingBar) findViewById(R.id.rating_bar);
        rateView = (TextView) findViewById(R.id.rate);
        playTimeView = (TextView) findViewById(R.id.play_time);
        durationView = (TextView) findViewById(R.id.duration);
        
        paddingRect = new Rect();

        fullImage = false;
	}

	
	@Override
	public void computeSizes() {
		Drawable bg = this.getBackground();
        if (bg != null) {
            bg.getPadding(paddingRect);
        }
        padding = basePadding;
        
        posterHeight = this.getResources().getDimensionPixelSize(R.dimen.video_post_height);
        // The poster keeps a 5:6 ratio, e.g. a height of 120 gives a width of 100.
        posterWidth = posterHeight * 5 / 6;

		// The row height adds the background padding and one padding above and one below the
		// poster, e.g. 120 + 0 + 0 + 2×10 = 140.
		itemHeight = posterHeight + paddingRect.top + paddingRect.bottom + padding * 2;

		// The play button is measured to at most maxIconSize and treated as square by using its
		// measured width for both sides.
		playBtnView.measure(MeasureSpec.makeMeasureSpec(maxIconSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(maxIconSize, MeasureSpec.AT_MOST));
		playBtnWidth = playBtnView.getMeasuredWidth();
		playBtnHeight = playBtnWidth;
		
		// Eight paddings are used: two before the poster, two between poster and title, two
		// between title and play button, and two after the button. E.g. 720 − 60 − 100 − 80 = 480.
		titleWidth = screenWidth - playBtnWidth - posterWidth - padding * 8;
		// Half of the poster height less its top and bottom padding, e.g. (120 − 20) / 2 = 50.
		titleHeight = (posterHeight - padding * 2) / 2;
		
		// The rating bar is measured at exactly this height to learn its width, and the rate text
		// gets whatever title width remains.
		ratingHeight = titleHeight / 2;
		ratingBar.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ratingHeight, MeasureSpec.EXACTLY));
		ratingWidth = ratingBar.getMeasuredWidth();

        rateWidth = titleWidth - ratingWidth;
        rateHeight = ratingHeight;

        durationWidth = titleWidth;
        // The play-time and duration lines are each half the title height, e.g. 25.
        durationHeight = titleHeight / 2;

        playTimeWidth = durationWidth;
        playTimeHeight = durationHeight;

        // Using the shorter side makes the banner fit in either orientation; the height is a
        // quarter of it, e.g. 720 gives 180.
        if (screenWidth < screenHeight)
            fullImageWidth = screenWidth;
        else
            fullImageWidth = screenHeight;
        fullImageHeight = fullImageWidth * 80 / 320;
	}
	
	
	@Override
	public void layoutRects(boolean changed, int l, int t, int r, int b) {
		// The poster starts two paddings from the left and one padding below the background's top
		// padding.
		posterRect.left = padding * 2;
		posterRect.right = posterRect.left + posterWidth;
		posterRect.top = paddingRect.top + padding;
		posterRect.bottom = posterRect.top + posterHeight;

		playBtnRect.left = screenWidth - playBtnWidth - padding * 2;
		playBtnRect.right = playBtnRect.left + playBtnWidth;
		// The play button is centred vertically in the row, e.g. (140 − 60) / 2 = 40.
		playBtnRect.top = (itemHeight - playBtnHeight) / 2;
		playBtnRect.bottom = playBtnRect.top + playBtnHeight;

		titleRect.left = posterRect.right + padding * 2;
		titleRect.right = titleRect.left + titleWidth;
		// With a poster top of 10 and a padding of 10, the title spans 20–70, play time 70–95 and
		// duration 95–120.
		titleRect.top = posterRect.top + padding;
		titleRect.bottom = titleRect.top + titleHeight;

        playTimeRect.left = titleRect.left;
        playTimeRect.right = playTimeRect.left + titleWidth;
        playTimeRect.top = titleRect.bottom;
        playTimeRect.bottom = playTimeRect.top + playTimeHeight;

        durationRect.left = playTimeRect.left;
        durationRect.right = playTimeRect.right;
        durationRect.top = playTimeRect.bottom;
        durationRect.bottom = durationRect.top + durationHeight;

        // isShown is true only when the bar and all its ancestors are visible; otherwise both
        // rating rects are emptied and the bar and rate text get zero size. When the bar is shown,
        // its row goes directly below play time if that is shown, and directly below the title if
        // not.
        if ((ratingBar.isShown())) {
            if (playTimeView.isShown()) {
                ratingRect.left = titleRect.left;
                ratingRect.right = ratingRect.left + ratingWidth;
                ratingRect.top = playTimeRect.bottom;
                ratingRect.bottom = ratingRect.top + ratingHeight;

                rateRect.left = ratingRect.right;
                rateRect.right = rateRect.left + rateWidth;
                rateRect.top = playTimeRect.bottom;
                rateRect.bottom = ratingRect.bottom;
            } else {
                ratingRect.left = titleRect.left;
                ratingRect.right = ratingRect.left + ratingWidth;
                ratingRect.top = titleRect.bottom;
                ratingRect.bottom = ratingRect.top + ratingHeight;

                rateRect.left = ratingRect.right;
                rateRect.right = rateRect.left + rateWidth;
                rateRect.top = titleRect.bottom;
                rateRect.bottom = ratingRect.bottom;
            }
        } else {
            ratingRect.set(0, 0, 0, 0);
            rateRect.set(0, 0, 0, 0);
        }
	}
	
	
	@Override
	public void createRects() {
		posterRect = new Rect();
		playBtnRect = new Rect();
		titleRect = new Rect();
		ratingRect = new Rect();
        rateRect = new Rect();
        playTimeRect = new Rect();
        durationRect = new Rect();
	}
	
	
	/**
	 * Swaps the poster background, text colours, rating images and play icon to dark resources;
	 * nothing here switches them back.
	 */
	public void applyDarkTheme() {
		posterView.setBackgroundResource(R.drawable.poster_bg_dark);
		titleView.setTextColor(getResources().getColorStateList(R.color.list_title_text_color_dark));
        playTimeView.setTextColor(getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
        durationView.setTextColor(getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
        rateView.setTextColor(getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
		ratingBar.setImages(R.drawable.rate_bar_progress_dark, R.drawable.rate_bar_bg_dark);
		playBtnView.setImageResource(R.drawable.btn_play);
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
        // Banner mode centres the poster horizontally at the top of the row.
        if (fullImage) {
            int left = (screenWidth - fullImageWidth) / 2;
            posterView.layout(left, 0, left + fullImageWidth, fullImageHeight);
        } else {
            posterView.layout(posterRect.left, posterRect.top, posterRect.right, posterRect.bottom);
            playBtnView.layout(playBtnRect.left, playBtnRect.top, playBtnRect.right, playBtnRect.bottom);
            titleView.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom);
            ratingBar.layout(ratingRect.left, ratingRect.top, ratingRect.right, ratingRect.bottom);
            rateView.layout(rateRect.left, rateRect.top, rateRect.right, rateRect.bottom);
            playTimeView.layout(playTimeRect.left, playTimeRect.top, playTimeRect.right, playTimeRect.bottom);
            durationView.layout(durationRect.left, durationRect.top, durationRect.right, durationRect.bottom);
        }
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children get exact sizes from computeSizes. The row's own size is the screen width by
		// itemHeight, or by fullImageHeight in banner mode, whatever specs the parent passed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fullImage) {
            posterView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(fullImageHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(screenWidth, fullImageHeight);
        } else {
            posterView.measure(MeasureSpec.makeMeasureSpec(posterWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(posterHeight, MeasureSpec.EXACTLY));
            playBtnView.measure(MeasureSpec.makeMeasureSpec(playBtnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playBtnHeight, MeasureSpec.EXACTLY));
            titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
            ratingBar.measure(MeasureSpec.makeMeasureSpec(ratingWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ratingHeight, MeasureSpec.EXACTLY));
            rateView.measure(MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rateHeight, MeasureSpec.EXACTLY));
            playTimeView.measure(MeasureSpec.makeMeasureSpec(playTimeWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playTimeHeight, MeasureSpec.EXACTLY));
            durationView.measure(MeasureSpec.makeMeasureSpec(durationWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(durationHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(screenWidth, itemHeight);
        }
	}

    public void setFullImage(boolean full) {
        fullImage = full;
        // The play button and title keep their space as INVISIBLE; the others are GONE. Back in
        // normal mode, rateView's visibility is left to the caller.
        if (full) {
            posterView.setVisibility(VISIBLE);
            playBtnView.setVisibility(INVISIBLE);
            titleView.setVisibility(INVISIBLE);
            ratingBar.setVisibility(GONE);
            rateView.setVisibility(GONE);
            playTimeView.setVisibility(GONE);
            durationView.setVisibility(GONE);
        } else {
            posterView.setVisibility(VISIBLE);
            playBtnView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
            ratingBar.setVisibility(VISIBLE);
            playTimeView.setVisibility(VISIBLE);
            durationView.setVisibility(VISIBLE);
        }
    }
}
