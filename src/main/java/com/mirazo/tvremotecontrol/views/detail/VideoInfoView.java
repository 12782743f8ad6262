/*
 * Header block of the detail screen: a poster with a centered play icon and a column of text rows
 * beside it, ending in a rating row. Under the poster sit a source label with a scrolling strip,
 * and below that a play button. It inflates its children into itself and takes over their
 * geometry. measureContent derives every size from the inherited screen dimensions and spacing,
 * and layoutContent turns those sizes into Rects. onMeasure then measures the children exactly and
 * onLayout places them from the Rects. The computed height goes into the static contentHeight.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.mirazo.tvremotecontrol.views.ArrowBaseView;
import com.mirazo.tvremotecontrol.views.QxRatingBar;

public class VideoInfoView extends ArrowBaseView {
	public ImageView poster;
	public ImageView playIcon;
	public ImageView background;
	public TextView yearText;
	public TextView areaText;
	public TextView episodeNumText;
	public TextView tagText;
	public TextView playTimesText;
	public TextView rateText;
	public QxRatingBar ratingBar;
	public TextView rateNumText;
	public TextView sourceText;
	public HorizontalScrollView sourceScroll;
	public ImageView playButton;
	
	public VideoInfoView(Context context) {
		this(context, null);
	}
	
	public VideoInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The casts below rely on the resource's elements matching these field types.
		LayoutInflater.from(context).inflate(R.layout.detail_video_info, this);
        
		poster = (ImageView)findViewById(R.id.video_img);
		playIcon = (ImageView)findViewById(R.id.detail_play);
		background = (ImageView)findViewById(R.id.video_bg);
		yearText = (TextView)findViewById(R.id.video_year);	
		areaText = (TextView)findViewById(R.id.video_area);
		episodeNumText = (TextView)findViewById(R.id.video_episode_num);
		tagText = (TextView)findViewById(R.id.video_tag);
		playTimesText = (TextView)findViewById(R.id.video_play_times);
		rateText = (TextView)findViewById(R.id.rate);
		ratingBar = (QxRatingBar)findViewById(R.id.video_ratingBar);
		rateNumText = (TextView)findViewById(R.id.rate_num);
		sourceText = (TextView)findViewById(R.id.source);
		sourceScroll = (HorizontalScrollView)findViewById(R.id.source_scroll);
		playButton = (ImageView)findViewById(R.id.playButton);

		// Applies the dark palette: one text color state list for every text row, dark rating-bar
		// images and a dark frame behind the source strip.
		setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
		yearText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		areaText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		episodeNumText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		tagText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		playTimesText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		rateText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		ratingBar.setImages(R.drawable.rate_bar_progress_dark, R.drawable.rate_bar_bg_dark);
		rateNumText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		sourceText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		sourceScroll.setBackgroundResource(R.drawable.source_container_bg_dark);
	}

	@Override
	public void measureContent() {
		// Sizes follow the shorter screen side, so the proportions hold in either orientation. The
		// running example uses a 1080 by 1920 screen and spacing 20, which gives statusHeight 135.
		padding = spacing;
		int statusHeight = Math.min(screenHeight, screenWidth) / 8;
		// A third of the shorter side, less both paddings: (1080 - 40) / 3 = 346.
		itemWidth = (Math.min(screenHeight, screenWidth) - padding * 2) / 3;
		// The division comes first, so 346 / 5 = 69 and the poster is 414 tall, not 415.
		itemHeight = itemWidth / 5 * 6;

		backgroundWidth = itemWidth;
		backgroundHeight = itemHeight;
		// The play icon is a square half the poster's width, 173 in the example.
		playSize = itemWidth / 2;
		playHeight = playSize;
		
		// The year row takes a sixth of the poster only while the year text and all its ancestors
		// are visible; otherwise it takes no height and the rows below move up.
		yearHeight = yearText.isShown() ? (itemHeight / 6) : 0;
		// The upper rows leave statusHeight free at the right edge: 1080 - 346 - 80 - 135 = 519.
		textWidth = screenWidth - itemWidth - padding * 4 - statusHeight;
		areaWidth = textWidth;
		
		// With the year shown, six rows of 69 fill the 414-high poster; without it, five rows of
		// 82 fill 410 of it.
		rowHeight = yearText.isShown() ? itemHeight / 6 : itemHeight / 5;
		
		// rows further down may use the full width once they are below the status area
		int longWidth = screenWidth - itemWidth - padding * 4;
		episodeNumHeight = rowHeight;
		// Each row's top is the padding, the year row and the rows above it. With the year shown,
		// padding 20 and rowHeight 69: 20 + 69 + 69 = 158 > 135, so this row already gets longWidth.
		episodeNumWidth = ((padding + yearHeight + rowHeight > statusHeight) ? longWidth : textWidth);
		
		tagHeight = rowHeight;
		// Without the year row, rowHeight is 82: the episode count row starts at 20 + 82 = 102,
		// under 135, so it keeps 519, while this row starts at 184 and widens to 654.
		tagWidth = ((padding + yearHeight + rowHeight * 2 > statusHeight) ? longWidth : textWidth);
		
		playTimesHeight = rowHeight;
		// The play count row starts three rows down, so it widens in both example cases.
		playTimesWidth = ((padding + yearHeight + rowHeight * 3 > statusHeight) ? longWidth : textWidth);
		
		// The rating row is always limited to textWidth and is split left to right. The label
		// takes its natural width, the count takes what it needs of the rest, and the bar gets
		// whatever remains.
		rateText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
		rateWidth = rateText.getMeasuredWidth();
		rateHeight = rowHeight;
		
		rateNumText.measure(MeasureSpec.makeMeasureSpec(textWidth - rateWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
		rateNumWidth = rateNumText.getMeasuredWidth();
		
		ratingBarWidth = textWidth - rateNumWidth - rateWidth;
		// The bar is measured with at-most specs, and its own measured width and height replace
		// the computed ones. It may therefore end up narrower than its share, which moves the
		// count left in layoutContent.
		ratingBar.measure(MeasureSpec.makeMeasureSpec(ratingBarWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
		ratingBarHeight = ratingBar.getMeasuredHeight();
		ratingBarWidth = ratingBar.getMeasuredWidth();
		
		rateNumHeight = rowHeight;
		
		// The source strip is 4 pixels taller than statusHeight, 139 in the example; the label may
		// use up to the shorter screen side.
		sourceHeight = statusHeight + 4;
		sourceText.measure(MeasureSpec.makeMeasureSpec(Math.min(screenHeight, screenWidth), MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(sourceHeight, MeasureSpec.EXACTLY));
		sourceWidth = sourceText.getMeasuredWidth();
		sourceLayoutHeight = sourceHeight;
		
		// The scroller fills the rest of the width up to one padding from the right edge, which
		// matches sourceScrollRect in layoutContent.
		sourceScrollWidth = screenWidth - sourceWidth - padding * 2;
		
		// The play button (see layoutContent) sits one padding below the source strip.
		int height = itemHeight + sourceHeight + padding * 4 + UiUtils.dpToPx(getContext(), 140.0F) * 129 / 360;
		// Never less than half the shorter screen side. Example: 414 + 139 + 80 + 150 = 783 beats
		// 540.
		contentHeight = (height > Math.min(screenHeight, screenWidth) / 2) ? height : Math.min(screenHeight, screenWidth) / 2;
	}
	
	/**
	 * Being static, it is shared by every VideoInfoView and overwritten by each measureContent
	 * call; onMeasure reports it as this view's height.
	 */
	static public int contentHeight;
	/**
	 * Set by measureContent and read by layoutContent and onMeasure; all are zero until
	 * measureContent has run.
	 */
	private int yearHeight;
	private int sourceHeight;
	private int sourceLayoutHeight;
	private int itemWidth;
	private int itemHeight;
	private int backgroundWidth;
	private int backgroundHeight;
	private int playSize;
	private int playHeight;
	private int textWidth;
	private int padding;
	private int areaWidth;
	private int episodeNumWidth;
	private int tagWidth;
	private int playTimesWidth;
	private int rateNumWidth;
	private int rateWidth;
	private int ratingBarWidth;
	private int ratingBarHeight;
	private int sourceWidth;
	private int sourceScrollWidth;
	private int rowHeight;
	private int episodeNumHeight;
	private int tagHeight;
	private int playTimesHeight;
	private int rateHeight;
	private int rateNumHeight;

	@Override
	public void layoutContent(boolean changed, int left, int top, int right, int bottom) {
		posterRect.left = padding;
		posterRect.right = posterRect.left + itemWidth;
		posterRect.top = padding;
		posterRect.bottom = posterRect.top + itemHeight;
		
		backgroundRect.left = posterRect.left;
		backgroundRect.right = posterRect.right;
		backgroundRect.top = posterRect.top;
		backgroundRect.bottom = posterRect.bottom;
		
		// The icon is centered by halving the leftover space: left is 20 + (346 - 173) / 2 = 106
		// and top is 20 + (414 - 173) / 2 = 140.
		playRect.left = posterRect.left + (itemWidth - playSize) / 2;
		playRect.right = playRect.left + playSize;
		playRect.top = posterRect.top + (itemHeight - playHeight) / 2;
		playRect.bottom = playRect.top + playHeight;
		
		// The text column starts one padding right of the poster, top-aligned with it. Each row's
		// top is the previous row's bottom, so a zero-height year row pulls every row up.
		yearRect.left = posterRect.right + padding;
		yearRect.right = yearRect.left + textWidth;
		yearRect.top = posterRect.top;
		yearRect.bottom = yearRect.top + yearHeight;
		
		areaRect.left = yearRect.left;
		areaRect.right = areaRect.left + areaWidth;
		areaRect.top = yearRect.bottom;
		areaRect.bottom = areaRect.top + rowHeight ;
		
		episodeNumRect.left = areaRect.left;
		episodeNumRect.right = episodeNumRect.left + episodeNumWidth;
		episodeNumRect.top = areaRect.bottom;
		episodeNumRect.bottom = episodeNumRect.top + episodeNumHeight ;
		
		tagRect.left = episodeNumRect.left;
		tagRect.right = tagRect.left + tagWidth;
		tagRect.top = episodeNumRect.bottom;
		tagRect.bottom = tagRect.top + tagHeight ;
		
		playTimesRect.left = tagRect.left;
		playTimesRect.right = playTimesRect.left + playTimesWidth;
		playTimesRect.top = tagRect.bottom;
		playTimesRect.bottom = playTimesRect.top + playTimesHeight ;
		
		rateRect.left = playTimesRect.left;
		rateRect.right = rateRect.left + rateWidth;
		rateRect.top = playTimesRect.bottom;
		rateRect.bottom = rateRect.top + rateHeight;
		
		// The bar follows the label and is centered in the row by half the height difference. The
		// count follows the bar and takes the label's full row height.
		ratingBarRect.left = rateRect.right;
		ratingBarRect.right = ratingBarRect.left + ratingBarWidth;
		ratingBarRect.top = rateRect.top + (rowHeight - ratingBarHeight) / 2;
		ratingBarRect.bottom = ratingBarRect.top + ratingBarHeight;
		
		rateNumRect.left = ratingBarRect.right;
		rateNumRect.right = rateNumRect.left + rateNumWidth;
		rateNumRect.top = rateRect.top;
		rateNumRect.bottom = rateRect.bottom;
		
		// The source label sits at the left edge, one padding below the poster, with its scroller
		// directly to its right.
		sourceRect.left = padding;
		sourceRect.right = sourceRect.left + sourceWidth;
		sourceRect.top = posterRect.bottom + padding;
		sourceRect.bottom = sourceRect.top + sourceLayoutHeight;
		
		sourceScrollRect.left = sourceRect.right;
		sourceScrollRect.right = screenWidth - padding;
		sourceScrollRect.top = sourceRect.top;
		sourceScrollRect.bottom = sourceRect.bottom;
		
		// This uses the same 140 dp width and 129:360 ratio as measureContent. Unless
		// contentHeight was raised to half the shorter side, the button therefore ends exactly one
		// padding above the bottom.
		int playButtonWidth = UiUtils.dpToPx(getContext(), 140.0F);
		int playButtonHeight = (playButtonWidth * 129) / 360;
		playButtonRect.left = rateRect.left;
		playButtonRect.right = playButtonRect.left + playButtonWidth;
		playButtonRect.top = sourceRect.bottom + padding;
		playButtonRect.bottom = playButtonRect.top + playButtonHeight;
	}

	/**
	 * Created in initRects, which must run before layoutContent writes to them; onLayout reads
	 * them.
	 */
	private Rect posterRect;
	private Rect backgroundRect;
	private Rect playRect;
	private Rect yearRect;
	private Rect areaRect;
	private Rect episodeNumRect;
	private Rect tagRect;
	private Rect playTimesRect;
	private Rect rateRect;
	private Rect ratingBarRect;
	private Rect rateNumRect;
	private Rect sourceRect;
	private Rect sourceScrollRect;
	private Rect playButtonRect;
	
	@Override
	public void initRects() {
		posterRect = new Rect();
		backgroundRect = new Rect();
		playRect = new Rect();
		yearRect = new Rect();
		areaRect = new Rect();
		episodeNumRect = new Rect();
		tagRect = new Rect();
		playTimesRect = new Rect();
		rateRect = new Rect();
		ratingBarRect = new Rect();
		rateNumRect = new Rect();
		sourceRect = new Rect();
		sourceScrollRect = new Rect();
		playButtonRect = new Rect();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// After the base layout, each child is placed at the Rect that layoutContent computed for
		// it.
		super.onLayout(changed, left, top, right, bottom);
		poster.layout(posterRect.left, posterRect.top, posterRect.right, posterRect.bottom);
		background.layout(backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
		playIcon.layout(playRect.left, playRect.top, playRect.right, playRect.bottom);
		yearText.layout(yearRect.left, yearRect.top, yearRect.right, yearRect.bottom);
		areaText.layout(areaRect.left, areaRect.top, areaRect.right, areaRect.bottom);
		episodeNumText.layout(episodeNumRect.left, episodeNumRect.top, episodeNumRect.right, episodeNumRect.bottom);
		tagText.layout(tagRect.left, tagRect.top, tagRect.right, tagRect.bottom);
		playTimesText.layout(playTimesRect.left, playTimesRect.top, playTimesRect.right, playTimesRect.bottom);
		rateText.layout(rateRect.left, rateRect.top, rateRect.right, rateRect.bottom);
		ratingBar.layout(ratingBarRect.left, ratingBarRect.top, ratingBarRect.right, ratingBarRect.bottom);
		rateNumText.layout(rateNumRect.left, rateNumRect.top, rateNumRect.right, rateNumRect.bottom);
		sourceText.layout(sourceRect.left, sourceRect.top, sourceRect.right, sourceRect.bottom);
		sourceScroll.layout(sourceScrollRect.left, sourceScrollRect.top, sourceScrollRect.right, sourceScrollRect.bottom);
		playButton.layout(playButtonRect.left, playButtonRect.top, playButtonRect.right, playButtonRect.bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// After the base measure, each child is measured exactly at the sizes from measureContent.
		// The view then claims the full screen width and contentHeight, whatever specs it was
		// given.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		poster.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		background.measure(MeasureSpec.makeMeasureSpec(backgroundWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(backgroundHeight, MeasureSpec.EXACTLY));
		playIcon.measure(MeasureSpec.makeMeasureSpec(playSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playHeight, MeasureSpec.EXACTLY));
		yearText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(yearHeight, MeasureSpec.EXACTLY));
		areaText.measure(MeasureSpec.makeMeasureSpec(areaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
		episodeNumText.measure(MeasureSpec.makeMeasureSpec(episodeNumWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(episodeNumHeight, MeasureSpec.EXACTLY));
		tagText.measure(MeasureSpec.makeMeasureSpec(tagWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(tagHeight, MeasureSpec.EXACTLY));
		playTimesText.measure(MeasureSpec.makeMeasureSpec(playTimesWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playTimesHeight, MeasureSpec.EXACTLY));
		rateText.measure(MeasureSpec.makeMeasureSpec(rateWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rateHeight, MeasureSpec.EXACTLY));
		ratingBar.measure(MeasureSpec.makeMeasureSpec(ratingBarWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ratingBarHeight, MeasureSpec.EXACTLY));
		rateNumText.measure(MeasureSpec.makeMeasureSpec(rateNumWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rateNumHeight, MeasureSpec.EXACTLY));
		sourceText.measure(MeasureSpec.makeMeasureSpec(sourceWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sourceLayoutHeight, MeasureSpec.EXACTLY));
		sourceScroll.measure(MeasureSpec.makeMeasureSpec(sourceScrollWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sourceHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(screenWidth, contentHeight);
	}
}
