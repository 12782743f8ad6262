/*
 * Holds the channel screen's four order keys, its display-mode button and its filter button, and
 * keeps their selected state in step with the order and display mode it is given. The constructor
 * inflates the layout, finds the keys in orderIds order and attaches the click listeners. setOrder
 * and setDisplayMode store the value and mark the matching view selected. setOnOrderSelectListener
 * stores the listener those click handlers are given the bar to reach.
 */
package com.mirazo.tvremotecontrol.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

/**
 * Order bar of the channel screen: four order keys (default, hot, rate, new), the list/grid switch
 * and the filter key. Clicks go to the ChannelOrderBarListener.
 */
public class ChannelOrderBar extends FrameLayout {
	/**
	 * The index of each id is its order code, so setOrder can select a key by comparing its index
	 * with the order.
	 */
	private static final int[] orderIds = { R.id.order_default, R.id.order_hot, R.id.order_rate, R.id.order_new };

	ChannelOrderBarListener orderBarListener;
	/**
	 * 0 list, 1 grid.
	 */
	public int displayMode;
	/**
	 * 0 default, 1 hot, 2 rate, 3 new.
	 */
	int order;
	public View filterButton;
	private View displayButton;
	private TextView[] orderViews;

	public ChannelOrderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is inflated into this frame first, because every findViewById below looks up
		// a view from it.
		LayoutInflater.from(context).inflate(R.layout.channel_order_bar, this);

		// One listener instance serves all four order keys.
		View.OnClickListener orderListener = new OrderClickListener(this);
		// orderViews keeps the index order of orderIds, so orderViews[i] is the key for order i.
		orderViews = new TextView[orderIds.length];
		for (int i = 0; i < orderIds.length; i++) {
			orderViews[i] = (TextView) findViewById(orderIds[i]);
			orderViews[i].setOnClickListener(orderListener);
		}
		displayButton = findViewById(R.id.display_mode);
		displayButton.setOnClickListener(new DisplayModeClickListener(this));
		filterButton = findViewById(R.id.filter);
		filterButton.setOnClickListener(new BarClickListener(this));
	}

	public void setOnOrderSelectListener(ChannelOrderBarListener listener) {
		orderBarListener = listener;
	}

	/**
	 * Marks the key of the order as selected.
	 */
	public void setOrder(int order) {
		// An order outside 0 to 3, such as -1, stores the value and leaves every key unselected.
		this.order = order;
		for (int i = 0; i < orderViews.length; i++) {
			orderViews[i].setSelected(i == order);
		}
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
		// Only mode 1 (grid) shows the button as selected; every other value looks like list.
		displayButton.setSelected(mode == 1);
	}

	public void setDisplayBtnEnable(boolean enable) {
		displayButton.setEnabled(enable);
	}

	public void setFilterBtnSelected(boolean selected) {
		filterButton.setSelected(selected);
	}

	public void applyDarkTheme() {
		setBackgroundColor(getResources().getColor(R.color.dark_content_bg));
		for (TextView orderView : orderViews) {
			// A colour state list is set rather than one colour, so each key's text colour can
			// follow its selected state.
			orderView.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		}
	}
}
