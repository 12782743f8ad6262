/*
 * Stacks up to three item views vertically at full width, with 1-pixel divider images between
 * them, filling in ArrowBaseView's hooks. measureArrows works out itemCount from the child count
 * minus the two dividers, measures items with an open height to find a shared itemHeight, and sets
 * the total height. onMeasure then measures items and dividers exactly at those sizes, and
 * layoutChildren computes the rectangles that onLayout applies. width and height are inherited
 * fields.
 */
package com.mirazo.tvremotecontrol.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FilterListContainer extends ArrowBaseView {
  /**
   * Raised by addItem, zeroed by removeAllViews and recomputed in measureArrows from the child
   * count.
   */
  private int itemCount;
    private Rect[] itemRects;
    /**
     * Fixed at three slots, so at most three items fit.
     */
    public View[] items;
    private int dividerWidth;
    private int dividerHeight;
    private Rect[] dividerRects;
    public ImageView[] dividers;
    private int itemWidth;
    private int itemHeight;

	public FilterListContainer(Context context) {
		super(context);
	}

	public FilterListContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void addArrows() {
		// Added as children here so they can be counted in measureArrows.
		addView(this.dividers[0]);
		addView(this.dividers[1]);
	}

	@Override
	public void applyDefaults(Context context) {

	}

	@Override
	public void createChildren(Context context) {
		this.items = new View[3];

		this.dividers = new ImageView[2];
		this.dividers[0] = new ImageView(context);
		this.dividers[1] = new ImageView(context);
	}

	@Override
	public void createRects() {
		this.itemRects = new Rect[3];
		for (int i = 0; i < 3; i++) {
			this.itemRects[i] = new Rect();
		}

		this.dividerRects = new Rect[2];
		for (int i = 0; i < 2; i++) {
			this.dividerRects[i] = new Rect();
		}
	}

	@Override
	public void layoutChildren(boolean changed, int l, int t, int r, int b) {
		// Example with itemHeight 40 and dividerHeight 1: items start at 0, 41 and 82, and
		// dividers take rows 40 and 81.
		for (int i = 0; i < this.itemCount; i++) {
			this.itemRects[i].left = 0;
			this.itemRects[i].right = (this.itemRects[i].left + this.itemWidth);
			this.itemRects[i].top = ((this.dividerHeight + this.itemHeight)
					* i);
			this.itemRects[i].bottom = (this.itemRects[i].top + this.itemHeight);
		}
		// One fewer divider than items, so dividers appear only between items.
		for (int i = 0; i < this.itemCount - 1; i++) {
			this.dividerRects[i].left = 0;
			this.dividerRects[i].right = (this.dividerRects[i].left + this.dividerWidth);
			this.dividerRects[i].top = (this.itemRects[i].bottom);
			this.dividerRects[i].bottom = (this.dividerRects[i].top + this.dividerHeight);
		}
	}

	@Override
	public void measureArrows() {
		// The last two children are the dividers.
		this.itemCount = getChildCount()-2;
		this.dividerWidth =  width;
		this.dividerHeight = 1;
		
		for(int i=0;i<itemCount;i++){
			// itemHeight ends as the height of the last non-null item, and every item is later
			// forced to it.
			itemWidth = width;
			if (items[i]!=null) {
				this.items[i].measure(
						View.MeasureSpec.makeMeasureSpec(this.itemWidth,
								View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED));
				itemHeight = items[i].getMeasuredHeight();
			}
		}

		// Example: three items of height 40 give 3*40 + 1*2 = 122.
		this.height = this.itemCount * this.itemHeight
				+ this.dividerHeight * (0 + this.itemCount - 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0; i < this.itemCount; i++) {
			if (this.items[i]!=null) {
				this.items[i].layout(this.itemRects[i].left,
						this.itemRects[i].top, this.itemRects[i].right,
						this.itemRects[i].bottom);
			}
		}
		for (int i = 0; i < this.itemCount - 1; i++) {
			this.dividers[i].layout(this.dividerRects[i].left,
					this.dividerRects[i].top, this.dividerRects[i].right,
					this.dividerRects[i].bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for(int i=0;i<itemCount;i++){
			if (items[i]!=null) {
				// Second pass fixes every item at the shared width and height found in
				// measureArrows.
				this.items[i].measure(
						View.MeasureSpec.makeMeasureSpec(this.itemWidth,
								View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(this.itemHeight,
										View.MeasureSpec.EXACTLY));
			}
		}
		
		// Both dividers are measured, even when fewer than two are laid out.
		this.dividers[0].measure(
				View.MeasureSpec.makeMeasureSpec(this.dividerWidth,
						View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(this.dividerHeight,
						View.MeasureSpec.EXACTLY));
		this.dividers[1].measure(
				View.MeasureSpec.makeMeasureSpec(this.dividerWidth,
						View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(this.dividerHeight,
						View.MeasureSpec.EXACTLY));
		// Replaces the size that super measured with the computed width and height.
		setMeasuredDimension(this.width, this.height);
	}
	
	@Override
	public void removeAllViews() {
		// super also removes the dividers along with the items.
		super.removeAllViews();
		itemCount = 0;
	}
	
	public void addItem(View item,int index){
		// The slot follows itemCount, while index sets the position among the children.
		items[itemCount] = item;
		itemCount++;
		this.addView(item, index);
	}
}
