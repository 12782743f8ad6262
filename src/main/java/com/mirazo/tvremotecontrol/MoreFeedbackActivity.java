/*
 * Shows a conversation of feedback entries as left- or right-aligned rows and lets the user open
 * the submit screen or clear the list. The list lives in a static field, so it outlives any one
 * activity instance; onResume draws whatever is cached and fetches only when nothing is cached
 * yet. Results come back through handleMessage, which stores a delivered list and redraws. A
 * broadcast receiver is registered in onCreate for the two feedback actions and unregistered in
 * onDestroy.
 */
package com.mirazo.tvremotecontrol;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.dialogs.MessageDialog;
import com.mirazo.tvremotecontrol.service.types.FeedbackList;
import com.mirazo.tvremotecontrol.service.types.FeedbackList.FeedbackInfo;
import com.mirazo.tvremotecontrol.utils.VideoTaskFactory;
import com.bravovio.App;

public class MoreFeedbackActivity extends BaseDetailActivity {
	private static final String TAG = MoreFeedbackActivity.class.getCanonicalName();
	
	private TextView clearButton;
    private TextView newFeedbackButton;
	LinearLayout feedbackContainer;
	
	BroadcastReceiver feedbackReceiver = new FeedbackReceiver(this);
    
	private View.OnClickListener newFeedbackClickListener = new FeedbackSubmitClickListener(this);
    private View.OnClickListener clearClickListener = new ClearButtonClickListener(this);
    
    /**
     * Static, so a list fetched by one instance is shown at once by the next; a new request goes
     * out only while this is null.
     */
    static FeedbackList feedbackList;
	
	private void renderFeedbackList() {
		// Emptying the container first lets this run any number of times without duplicating rows;
		// a null list or a null items array leaves it empty.
		feedbackContainer.removeAllViews();
		if (feedbackList == null || feedbackList.items == null) return;
		for (int i = 0; i < feedbackList.items.length; i++) {
			FeedbackInfo fi = feedbackList.items[i];
			View item;
			// Entries with fromUser set use the right-aligned layout and all others the
			// left-aligned one; inflating with attachToRoot false lets addView below attach each
			// item exactly once.
			if (fi.fromUser) {
				item = LayoutInflater.from(this).inflate(R.layout.feedback_right_item, feedbackContainer, false);
			} else {
				item = LayoutInflater.from(this).inflate(R.layout.feedback_left_item, feedbackContainer, false);				
			}
			
			TextView time = (TextView) item.findViewById(R.id.feedback_time);
			time.setText(fi.time);
			time.setTextColor(getResources().getColor(R.color.title_text_color_dark));
			
			TextView content = (TextView) item.findViewById(R.id.feedback_content);
			content.setText(fi.content);
			// Web URLs inside the content become tappable links.
			content.setAutoLinkMask(Linkify.WEB_URLS);
			
			feedbackContainer.addView(item);
		}
	}
	
	final void openSubmitPage() {
		Intent intent = new Intent(this, MoreFeedbackSubmitActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	
	private void requestFeedbackList() {
		// With no network nothing is requested and no message arrives, so the screen keeps
		// whatever list it already shows.
		if (App.networkAvailable) VideoTaskFactory.createFeedbackTask(this, false);
	}
	
    public void applyTheme() {
		// Replaces the action text with a background drawable, so the clear button shows only its
		// image.
		clearButton.setBackgroundResource(R.drawable.feedback_clear_dark);
		clearButton.setText("");
		newFeedbackButton.setTextColor(getResources().getColorStateList(R.color.list_sub_title_text_color_dark));
    }
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Case 1 shows the thanks toast and refetches; case 4 replaces the shared list with
		// msg.obj before redrawing; case 5 redraws what is already cached.
		case 1:
			Toast.makeText(this, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
			requestFeedbackList();
			break;
		case 4:
			feedbackList = (FeedbackList) msg.obj;
			renderFeedbackList();
			break;
		case 5:
			renderFeedbackList();
			break;
		}
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	MessageDialog dlg;
    	switch (id) {
    	// Dialog 28 is a MessageDialog whose button listener is built with this activity; any
    	// other id falls through to the base class.
    	case 28:
        	dialog = dlg = new MessageDialog(this);
    		dlg.setTitle(R.string.feedback_message);
    		dlg.setButtonListener(new ClearFeedbackListener(this));
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
    	}
    	return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.INTENT_UPDATE_FEEDBACK);
        intentFilter.addAction(Constants.INTENT_GET_FEEDBACK_FINISH);
        registerReceiver(feedbackReceiver, intentFilter);

        setContentLayout(R.layout.more_feedback);
        setTitleResource(R.string.feedback);
        // The clear button reuses the base class's action text view rather than a view from this
        // layout.
        clearButton = actionTextView;
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(clearClickListener);
        
        newFeedbackButton = (TextView) findViewById(R.id.new_feedback_btn);
        newFeedbackButton.setOnClickListener(newFeedbackClickListener);
        
        feedbackContainer = (LinearLayout) findViewById(R.id.feedback_container);
    }
    
    @Override
    public void onDestroy() {
        unregisterReceiverSafely(feedbackReceiver);
    	super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	renderFeedbackList();
        // Rendering first shows any cached list immediately; the request only goes out when none
        // is cached yet.
        if (feedbackList == null) requestFeedbackList();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Runs after onCreate, so clearButton and newFeedbackButton are already assigned.
    	applyTheme();
    }
}
