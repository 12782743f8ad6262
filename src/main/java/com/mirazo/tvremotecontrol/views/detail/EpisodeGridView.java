/*
 * Lays out a fixed grid of episode buttons, rowNum rows of columnNum each, and relabels them for a
 * range of episode numbers. The constructor inflates the buttons once and calls initLayout on each
 * row. updateEpisodes then reuses those buttons: it writes each episode number as text and tag,
 * attaches the shared click listener and hides whatever the range does not fill. Buttons matching
 * videoInfo.lostEpisodes are disabled and relabelled as lost.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo;

public class EpisodeGridView extends LinearLayout{

	public static final String className=EpisodeGridView.class.getCanonicalName();

	//setting field
	private VideoInfo videoInfo;
	private int rowCount;
	private int columnCount;
	private int lastIndex = 0;

	/**
	 * firstEpisode and lastEpisode hold the range last shown; -1 means none has been set, and
	 * firstEpisode greater than lastEpisode means counting down.
	 */
	private int firstEpisode = -1;
	private int lastEpisode = -1;

	private Context context = null;

	ItemClickCallback selectListener = null;

	private OnClickListener episodeClickListener =  new EpisodeButtonClickListener(this);

	/**
	 *构造
	 */
	public EpisodeGridView(Context context, int rowNum, int columnNum,final VideoInfo info,final ItemClickCallback listener) {

		super(context);
		this.videoInfo = info;

		this.selectListener = listener;

		this.context = context;

		this.setOrientation(LinearLayout.VERTICAL);

		rowCount = rowNum;
		columnCount = columnNum;

		//创建rowNum个横向的TextRowLayout
		for (int i = 0; i < rowCount; ++i)
			addRow(this, i);

		for(int i =0; i < rowCount ;i++)
		{
			((TextRowLayout)this.getChildAt(i)).initLayout();
		}

		//设置LinearLayout的LayoutParams
		LinearLayout.LayoutParams buttonParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(buttonParam);
	}

	private void addRow(LinearLayout parentView, int rowIndex)
	{
		TextRowLayout rowContent = new TextRowLayout(context);

		int rowCapacity = columnCount;

		for (int i = 0; i < rowCapacity; ++i)
			addEpisodeButton(rowContent, i);

		parentView.addView(rowContent, rowIndex);
	}

	private void addEpisodeButton(TextRowLayout parentView, int columnIndex)
	{
		TextView button = (TextView)LayoutInflater.from(context).inflate(R.layout.episode_btn, null);
		button.setTextColor(this.getResources().getColorStateList(R.color.sub_title_text_color_dark));

		int paddingLen = this.getResources().getDimensionPixelSize(R.dimen.padding_large);
		button.setPadding(paddingLen, 0, paddingLen, 0);

		//添加分集按钮
		parentView.addView(button, columnIndex);
	}

	/**
	 * Linear scan of lostEpisodes; a null array leaves every episode available.
	 */
	private boolean isEpisodeAvailable(int episodeIndex)
	{
		boolean available = true;

		if (videoInfo.lostEpisodes != null) {
			for (int index : videoInfo.lostEpisodes) {
				if (episodeIndex == index) {
					available = false;
					break;
				}
			}
		}

		return available;
	}

	/**
	 * 根据showStart和showEnd更新分集按钮，传入-1时沿用上次的范围
	 */
	public void updateEpisodes(final int showStart, final int showEnd) {

		// The range is replaced only when both bounds differ from -1; if either is -1 the previous
		// range is redrawn.
		if (showStart != -1 && showEnd != -1) {
			firstEpisode = showStart;
			lastEpisode = showEnd;
		}

		// Example with columnCount 5: the range 1 to 22 gives rangeSize 22, buttonRow 21 / 5 + 1 =
		// 5 and lastRowCount 22 % 5 = 2, so rows 0 to 3 are full and row 4 shows two buttons; the
		// range 25 to 1 counts down with rangeSize 25 and a full fifth row, lastRowCount 5.
		boolean isDescending = firstEpisode > lastEpisode;

		//显示range大小
		int rangeSize =Math.abs(lastEpisode - firstEpisode) + 1;
		//按钮排数
		int buttonRow = (Math.abs(lastEpisode - firstEpisode) / columnCount) + 1;
		//末排个数
		int lastRowCount = (rangeSize % columnCount == 0) ? columnCount : rangeSize % columnCount;

		int rowCount = this.getChildCount();//行数
		TextRowLayout rowLayout;
		TextView episodeButton;//

		//集数
		int episodeIndex;

		// Only existing rows are walked, so a range longer than rowCount times columnCount shows
		// just its first rowCount times columnCount episodes.
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
			if (rowIndex < buttonRow) {
				//开启
				rowLayout = (TextRowLayout)this.getChildAt(rowIndex);
				int buttonCount = rowLayout.getChildCount();

				for (int index = 0; index < buttonCount; ++index) {
					if (rowIndex == buttonRow - 1) {

						if (index < lastRowCount) {
							episodeButton = (TextView)rowLayout.getChildAt(index);

							if(isDescending){
								// The number is firstEpisode minus the button's position in
								// reading order, e.g. firstEpisode 25, row 1, column 2,
								// columnCount 5 gives 25 - 7 = 18.
								episodeIndex = firstEpisode-(index + rowIndex * columnCount);
							}else{
								episodeIndex = firstEpisode+(index + rowIndex * columnCount);
							}

							episodeButton.setText(this.getResources().getString(R.string.play_episode, episodeIndex));
							episodeButton.setTag(episodeIndex);
							episodeButton.setOnClickListener(episodeClickListener);

							episodeButton.setVisibility(VISIBLE);

							// lostEpisodes is matched against episodeIndex - 1, so an entry of 0
							// disables the button numbered 1.
							if (!isEpisodeAvailable(episodeIndex - 1)) {
								episodeButton.setEnabled(false);
								episodeButton.setText(R.string.episode_lost);
							}
							else {
								episodeButton.setEnabled(true);
							}
						}
						else {
							episodeButton = (TextView)rowLayout.getChildAt(index);

							// INVISIBLE rather than GONE keeps unused slots in the last row taking
							// space, so its buttons stay aligned with the columns above.
							episodeButton.setVisibility(INVISIBLE);
						}
					}
					else {
						//更新最后一排之前的item
						episodeButton = (TextView)rowLayout.getChildAt(index);

						if(isDescending){
							episodeIndex = firstEpisode-(index + rowIndex * columnCount);
						}else{
							episodeIndex = firstEpisode+(index + rowIndex * columnCount);
						}

						episodeButton.setText(this.getResources().getString(R.string.play_episode, episodeIndex));
						episodeButton.setTag(episodeIndex);
						episodeButton.setOnClickListener(episodeClickListener);

						episodeButton.setVisibility(VISIBLE);

						if (!isEpisodeAvailable(episodeIndex - 1)) {
							episodeButton.setEnabled(false);
							episodeButton.setText(R.string.episode_lost);
						}
						else {
							episodeButton.setEnabled(true);
						}
					}
				}
			}
			else {
				//隐藏
				rowLayout = (TextRowLayout)this.getChildAt(rowIndex);
				int buttonCount = rowLayout.getChildCount();

				for (int index = 0; index < buttonCount; ++index) {
					episodeButton = (TextView)rowLayout.getChildAt(index);

					episodeButton.setVisibility(GONE);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
