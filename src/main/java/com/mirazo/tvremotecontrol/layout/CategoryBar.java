/*
 * Horizontal scrolling strip of text tabs, one per channel, held in a single horizontal
 * LinearLayout. setChannels rebuilds the tabs, and selectCategory moves the selected state and the
 * scroll position. onClick turns a tap into a selection plus a listener call. selectedIndex is the
 * only state the methods share, and -1 means no tab is selected.
 */
package com.mirazo.tvremotecontrol.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.models.api.ApiChannels;

/**
 * Channel tabs in a horizontal strip. A tap selects the tab and tells the ItemSelectListener;
 * selectCategory only selects and scrolls the tab into view.
 */
public class CategoryBar extends HorizontalScrollView implements View.OnClickListener {
	private LinearLayout container;
	private ItemSelectListener selectListener;
	/**
	 * This can hold a position outside the tabs, since selectCategory stores any value it is
	 * given.
	 */
	private int selectedIndex = -1;
	/**
	 * 0 means no custom colour. applyDarkTheme sets this so that tabs built later also get the
	 * dark colours.
	 */
	private int textColorRes = 0;

	public CategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnCategorySelectListener(ItemSelectListener listener) {
		selectListener = listener;
	}

	/**
	 * One tab per channel, tagged with its index.
	 */
	public void setChannels(ApiChannels channels) {
		container.removeAllViews();
		// The old tabs are gone, so there is no selected state left to clear. Resetting the index
		// keeps selectCategory from touching a new tab at the old position.
		selectedIndex = -1;
		if (channels == null || channels.channels == null) {
			return;
		}
		// Side padding is a thirtieth of the screen width, so a screen 1080 pixels wide gives 36
		// pixels on each side.
		int padding = getResources().getDisplayMetrics().widthPixels / 30;
		for (int i = 0; i < channels.channels.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(channels.channels[i].name);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			if (textColorRes != 0) {
				tab.setTextColor(getResources().getColorStateList(textColorRes));
			}
			// The tag is the channel index that onClick reads back.
			tab.setTag(Integer.valueOf(i));
			tab.setOnClickListener(this);
			container.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * A position outside the tabs only clears the selection. smooth picks a smooth scroll.
	 */
	public void selectCategory(int position, boolean smooth) {
		// The old index is range-checked before use because it may have been stored out of range.
		if (selectedIndex >= 0 && selectedIndex < container.getChildCount()) {
			container.getChildAt(selectedIndex).setSelected(false);
		}
		selectedIndex = position;
		if (position >= 0 && position < container.getChildCount()) {
			View tab = container.getChildAt(position);
			tab.setSelected(true);
			if (smooth) {
				// Scrolling to the tab's left edge brings it to the start of the strip, as far as
				// the content allows.
				smoothScrollTo(tab.getLeft(), 0);
			} else {
				scrollTo(tab.getLeft(), 0);
			}
		}
	}

	public void applyDarkTheme() {
		setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
		textColorRes = R.color.title_text_color_dark;
		// Tabs that already exist are recoloured here; tabs built later pick up textColorRes in
		// setChannels.
		for (int i = 0; i < container.getChildCount(); i++) {
			((TextView) container.getChildAt(i)).setTextColor(getResources().getColorStateList(textColorRes));
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Tapping the selected tab does nothing, so the listener fires only when the selection
		// changes.
		if (position != selectedIndex) {
			selectCategory(position, true);
			if (selectListener != null) {
				selectListener.onItemSelected(position);
			}
		}
	}
}
