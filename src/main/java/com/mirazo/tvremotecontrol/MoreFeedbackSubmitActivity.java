/*
 * Collects a feedback type and text and posts them, keeping the chosen type and typed text across
 * configuration changes. onCreate looks up the type buttons, then either restores the TaggedValue
 * returned by onRetainNonConfigurationInstance or starts with the issue type selected.
 * submitFeedback copies the text into that same state object, maps the selected view id to a
 * numeric type and posts it while disabling the submit button. handleMessage re-enables the button
 * on case 5, or clears the text and finishes on case 1.
 */
package com.mirazo.tvremotecontrol;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.utils.PostTaskFactory;
import com.bravovio.App;

public class MoreFeedbackSubmitActivity extends BaseDetailActivity {
    static private final String TAG = MoreFeedbackSubmitActivity.class.getCanonicalName();
	TextView[] typeButtons;
    Drawable selectedDrawable, unselectedDrawable;
    private Drawable selectedLightDrawable, unselectedLightDrawable;
	
	private TextView submitButton, typeTitleView, suggestTitleView;
	private EditText contentEdit;
	TextView selectedTypeView = null;
	
	BroadcastReceiver feedbackReceiver = new FeedbackUpdateReceiver(this);
    
	private View.OnClickListener submitClickListener = new SubmitClickListener(this);
	private View.OnClickListener typeClickListener = new FeedbackTypeClickListener(this);
	
	/**
	 * Holds the selected type view id in id and the content text in name; the same object is
	 * handed to the next instance through the non-configuration instance.
	 */
	TaggedValue state;

	final void submitFeedback() {
		// Empty or missing text is rejected with a toast before any type lookup or network check.
		if (contentEdit.getText() != null) {
			state.name = contentEdit.getText().toString();
		} else {
			state.name = null;
		}
		if (state.name != null && state.name.length() > 0) {
			// type code sent with the feedback; 100 when no known type is selected
			int type = 100;
			// Each of the four ids maps to one code; type_other, kept in typeButtons[0], matches
			// none and keeps 100, as does a null selection.
			if (selectedTypeView != null) {
				int viewId = selectedTypeView.getId();
				if (viewId == R.id.type_issue_feedback) type = 1;
				if (viewId == R.id.type_improve_advise) type = 2;
				if (viewId == R.id.type_content_requirement) type = 3;
				if (viewId == R.id.type_rookie_consultation) type = 4;
			}
			if (App.networkAvailable) {
				PostTaskFactory.createPostTask(this, type, state.name, null, null);
				// Stays disabled until handleMessage case 5 re-enables it, so the same text cannot
				// be posted twice while a post is under way.
				submitButton.setEnabled(false);
			}
			else
				Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.no_feedback, Toast.LENGTH_SHORT).show();
		}
	}
	
	final void applyTypeDrawable(TextView view, Drawable draw) {
		// setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
		// minimum size first.
		draw.setBounds( 0, 0, draw.getMinimumWidth(), draw.getMinimumHeight() );
    	view.setCompoundDrawables( draw, null, null, null );
	}
	
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Case 1 thanks the user, empties the field and closes the screen; case 5 only makes
		// submit clickable again.
		case 1:
			Toast.makeText(this, R.string.thank_for_feedback, Toast.LENGTH_SHORT).show();
			contentEdit.setText("");
			finishWithAnimation();
			break;
		case 5:
			submitButton.setEnabled(true);
			break;
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.INTENT_UPDATE_FEEDBACK);
        registerReceiver(feedbackReceiver, intentFilter);

        setContentLayout(R.layout.feedback_submit);
        setTitleResource(R.string.more_new_feedback);
        
        typeTitleView = (TextView) findViewById(R.id.title_type);
        suggestTitleView = (TextView) findViewById(R.id.title_suggest);

        // The chosen type is drawn with selectedDrawable and the others with unselectedDrawable.
        unselectedDrawable = getResources().getDrawable(R.drawable.more_feedback_type_unselect_dark);
    	selectedDrawable = getResources().getDrawable(R.drawable.more_feedback_type_select_dark);
    	unselectedLightDrawable = getResources().getDrawable(R.drawable.more_feedback_type_unselect_light);
    	selectedLightDrawable = getResources().getDrawable(R.drawable.more_feedback_type_select_light);
    	
    	// Slots 1 to 4 hold the buttons whose ids map to codes 1 to 4 in submitFeedback, and slot
    	// 0 holds the other type; every slot gets the same listener.
    	final int optionCount = 5;
		typeButtons = new TextView[optionCount];
        typeButtons[3] = (TextView) findViewById(R.id.type_content_requirement);
        typeButtons[2] = (TextView) findViewById(R.id.type_improve_advise);
		typeButtons[1] = (TextView) findViewById(R.id.type_issue_feedback);
		typeButtons[4] = (TextView) findViewById(R.id.type_rookie_consultation);
		typeButtons[0] = (TextView) findViewById(R.id.type_other);
		
		for (int i = 0; i < optionCount; i++) {
			typeButtons[i].setOnClickListener(typeClickListener);
		}
		
		submitButton = (TextView) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(submitClickListener);
		
		contentEdit = (EditText) findViewById(R.id.feedback_advise_content);
		contentEdit.setOnEditorActionListener(new SubmitEditorActionListener(this));
        
		// Non-null only when this instance replaces one destroyed by a configuration change.
		state = (TaggedValue) getLastNonConfigurationInstance();
		if (state != null) {
			// An id of -1, saved when nothing was selected, fails this test and leaves no type
			// highlighted.
			if (state.id > 0) {
				selectedTypeView = (TextView) findViewById(state.id);
			    applyTypeDrawable(selectedTypeView, selectedDrawable);
			}
			if (state.name != null) {
				contentEdit.setText(state.name);
			}
		} else {
			state = new TaggedValue();
	        state.id = R.id.type_issue_feedback;
			selectedTypeView = (TextView) findViewById(state.id);
		    applyTypeDrawable(selectedTypeView, selectedDrawable);
		}
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
    	// Copies the live selection and text into state right before it is retained, so onCreate
    	// of the next instance can restore both.
    	if (selectedTypeView == null) state.id = -1;
    	else state.id = selectedTypeView.getId();
    	if (contentEdit.getText() != null) {
    		state.name = contentEdit.getText().toString();
    	} else {
    		state.name = null;
    	}
    	return state;
    }
    
    @Override
    public void onDestroy() {
        unregisterReceiverSafely(feedbackReceiver);
    	super.onDestroy();
    }
}
