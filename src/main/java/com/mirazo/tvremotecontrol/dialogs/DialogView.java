/*
 * Root view of BaseDialog, inflated from a layout resource. It exposes the title, content
 * container and divider so the dialog can show, hide and restyle them.
 */
package com.mirazo.tvremotecontrol.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

class DialogView extends LinearLayout {

	TextView titleView;
	FrameLayout contentContainer;
	final BaseDialog owner;
	View divider;

	public DialogView(BaseDialog owner, Context context) {
		super(context);
		this.owner = owner;

		// Inflated into this view itself, so the lookups below search its children.
		LayoutInflater.from(context).inflate(R.layout.dialog_base_view, this);
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentContainer = (FrameLayout) findViewById(R.id.dialog_content);
		divider = findViewById(R.id.base_divide);
	}
}
