/*
 * Builds a two-button confirmation dialog whose title, message and button labels can be set before
 * or after it is shown. Each setter stores its value in a field and, once onCreate has found the
 * views, also updates the view. onCreate then applies whatever was stored earlier, so setters
 * called before show() still take effect. The OK button hands the dialog to the
 * ConfirmDialogListener and leaves dismissal to it, while Cancel dismisses directly.
 */
package com.mirazo.tvremotecontrol.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	
	private TextView titleView;
	private TextView subtitleView;
	private TextView okButton;
	private TextView cancelButton;
	private View buttonDivider;
	
	private CharSequence title;
	private CharSequence message;
	private CharSequence okText;
	private CharSequence cancelText;
	
	private Context context;
	private ConfirmDialogListener listener;

	/**
	 * Remembered so that onCreate can apply a hide request made before the views existed.
	 */
	private boolean buttonsHidden;
	
	
	/**
	 * 构造函数
	 * @param context Context
	 * @param listener ConfirmDialogListener
	 */
	public ConfirmDialog(Context context, ConfirmDialogListener listener) {
		super(context, R.style.QXRCCommonConfirmDialog);
		this.context = context;
		this.listener = listener;
	}
	
	
	/**
	 * 设置提示消息
	 * @param messageId Integer
	 */
	public void setMessage(int messageId) {
		setMessage(context.getString(messageId));
	}

	/**
	 * 设置提示消息
	 * @param message CharSequence
	 */
	public void setMessage(CharSequence message) {
		this.message = message;
		// The views are null until onCreate, so before that only the field is set; afterwards an
		// empty or null message hides the subtitle line.
		if (subtitleView != null) {
			if (message == null || message.length() == 0) {
				subtitleView.setVisibility(View.GONE);
			} else {
				subtitleView.setVisibility(View.VISIBLE);
				subtitleView.setText(message);
			}
		}
	}
	
	
	/**
	 * 设置「取消」按钮及分割线是否隐藏
	 * @param isHidden boolean
	 */
	public void setButtonsHidden(boolean isHidden) {
		buttonsHidden = isHidden;
		if (isHidden) {
			if (buttonDivider != null) {
				buttonDivider.setVisibility(View.GONE);
			}
			if (cancelButton != null) {
				cancelButton.setVisibility(View.GONE);
			}
		} else {
			if (buttonDivider != null) {
				buttonDivider.setVisibility(View.VISIBLE);
			}
			if (cancelButton != null) {
				cancelButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * 设置「确定」标题
	 * @param textId Integer
	 */
	public void setOkText(int textId) {
		setOkText(context.getString(textId));
	}
	
	/**
	 * 设置「确定」标题
	 * @param text CharSequence
	 */
	public void setOkText(CharSequence text) {
		okText = text;
		if (okButton != null) {
			okButton.setText(okText);
		}
	}
	
	
	/**
	 * 设置「取消」标题
	 * @param textId Integer
	 */
	public void setCancelText(int textId) {
		setCancelText(context.getString(textId));
	}
	
	/**
	 * 设置「取消」标题
	 * @param text CharSequence
	 */
	public void setCancelText(CharSequence text) {
		cancelText = text;
		if (cancelButton != null) {
			cancelButton.setText(cancelText);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// With a null listener, OK does nothing and the dialog stays open.
		switch (v.getId()) {
		case R.id.okButton:
            if (listener != null) {
            	listener.onOkClicked(this);
            }
			break;
        case R.id.cancelButton:
			dismiss();
			break;
		}
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_qxrc_common_confirm);
        
        // 下面的代码将主界面的宽度设为屏幕宽度的 80%
        View mainLayout = findViewById(R.id.dialog_main_layout);
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // Multiplying before dividing keeps the integer result exact enough, e.g. a 1080 px wide
        // screen gives 864 px.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 8 / 10;
        mainLayout.setLayoutParams(params);
        
        titleView = (TextView)findViewById(R.id.titleTextView);
        subtitleView = (TextView)findViewById(R.id.subtitleTextView);
        okButton = (TextView)findViewById(R.id.okButton);
        cancelButton = (TextView)findViewById(R.id.cancelButton);
        buttonDivider = findViewById(R.id.okCancelSegmentLine);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // Empty stored values are skipped so the layout's own texts stay; unlike setMessage, an
        // empty message here leaves the subtitle's layout visibility untouched.
        if (title != null && title.length() > 0) {
        	titleView.setText(title);
        }
        
        if (message != null && message.length() > 0) {
        	subtitleView.setVisibility(View.VISIBLE);
        	subtitleView.setText(message);
        }
        
        if (okText != null && okText.length() > 0) {
        	okButton.setText(okText);
        }
        
        if (cancelText != null && cancelText.length() > 0) {
        	cancelButton.setText(cancelText);
        }
        
        if (buttonsHidden) {
			if (buttonDivider != null) {
				buttonDivider.setVisibility(View.GONE);
			}
			if (cancelButton != null) {
				cancelButton.setVisibility(View.GONE);
			}
        } else {
			if (buttonDivider != null) {
				buttonDivider.setVisibility(View.VISIBLE);
			}
			if (cancelButton != null) {
				cancelButton.setVisibility(View.VISIBLE);
			}
        }
    }
	
	
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// The string is resolved into the field so that onCreate can restore the title when this
		// ran before the views existed.
		title = context.getString(titleId);
		if (titleView != null) {
			titleView.setText(titleId);
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
}
