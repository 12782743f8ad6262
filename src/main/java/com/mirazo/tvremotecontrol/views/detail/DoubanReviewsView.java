/*
 * Builds a reviews section by inflating detail_douban_reviews into this LinearLayout and keeping
 * its divider, review text and review count views. It then hides itself and applies dark text
 * colors and a dark divider image, so some other code has to change its visibility before it
 * appears.
 */
package com.mirazo.tvremotecontrol.views.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class DoubanReviewsView extends LinearLayout {
	final DetailContentLayout owner;
	private ImageView divider;
	private TextView reviewsCount;
	private TextView reviewsText;

	public DoubanReviewsView(DetailContentLayout parent, Context context) {
		super(context);
		this.owner = parent;
		LayoutInflater.from(context).inflate(R.layout.detail_douban_reviews, this);
		this.divider = ((ImageView)findViewById(R.id.divide));
		this.reviewsText = ((TextView)findViewById(R.id.douban_reviews));
		this.reviewsCount = ((TextView)findViewById(R.id.douban_reviews_num));
		// The section starts hidden and takes no layout space until it is made visible.
		setVisibility(GONE);
		// Color state lists let the text color follow the view's state, such as pressed or
		// focused, instead of one fixed color.
		this.reviewsText.setTextColor(getResources().getColorStateList(R.color.title_text_color_dark));
		this.reviewsCount.setTextColor(getResources().getColorStateList(R.color.sub_title_text_color_dark));
		this.divider.setImageResource(R.drawable.list_divide_line_dark);
	}

}
