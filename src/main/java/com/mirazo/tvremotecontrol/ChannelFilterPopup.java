/*
 * Full-width popup that shows the channel filter lists below an anchor rectangle, with an arrow at
 * the anchor's horizontal centre. The constructor builds the content view and keeps its list
 * container. addFilterView inserts filters into that container, and showAtAnchor places the
 * window. Dismissing the popup, including with the back key, deselects the filter button in the
 * activity's order bar.
 */
package com.mirazo.tvremotecontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.views.FilterListContainer;
import com.mirazo.tvremotecontrol.views.FilterWindowView;

class ChannelFilterPopup extends PopupWindow implements android.view.KeyEvent.Callback {

    final ChannelsActivity activity;

	private final Context context;
	private final WindowManager windowManager;

	// Anchoring arrangement.
	private View anchor;
	private Rect anchorRect;
	FilterWindowView popupContent;
	private int screenWidth;
	
	private FilterListContainer filterList;

	public ChannelFilterPopup(ChannelsActivity a,Context context, View anchor,Rect anchorRect) {
		super(context);
        activity = a;
		this.anchor=anchor;
		this.anchorRect=anchorRect;
		this.context = context;
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		popupContent = new FilterWindowView(this.context);

		super.setContentView(popupContent);

		screenWidth = windowManager.getDefaultDisplay().getWidth();
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setWidth(screenWidth);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		filterList=popupContent.listContainer;
		
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// the popup close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
	}

	public void showAtAnchor( ) {
		showBelowAnchor(anchorRect.centerX());
	}

	/**
	 * The window is first shown at the top-left corner. Once it is showing, it moves down to the
	 * anchor's bottom edge with the arrow at arrowPosX. If it did not show, nothing else changes.
	 */
	public void showBelowAnchor( int arrowPosX) {
		super.showAtLocation(anchor, 0, 0, 0);

		if (isShowing()) {
			View contentView = getContentView();
			contentView.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			popupContent.setArrowPosX(arrowPosX);
			int y=anchorRect.bottom;
			setAnimationStyle(R.style.PopupActionBelowAnimation);
			update(0, y, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

	}
	public void addFilterView(View filterView){
		// The insert index is one less than the current child count, so 3 children give index 2.
		int index=filterList.getChildCount()-1;
		filterList.addItem(filterView, index);
	}
	@Override
	public void dismiss() {
		activity.orderBar.setFilterBtnSelected(false);
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled=false;
        if(keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
			handled=true;
		}
        return handled;
    }

}
