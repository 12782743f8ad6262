/*
 * A dialog activity. The OK button sends the trimmed code to the host for checking through
 * HttpUtils, with the button disabled and a progress view shown until hideProgress is called.
 * Listeners live in a static list that all instances share, guarded by the list's own lock. The
 * notified flag makes onDestroy send null only when no code has been delivered.
 */
package com.mirazo.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirazo.tvremotecontrol.utils.HttpUtils;
import com.qianxun.tvremotecontrol.R;

import java.util.ArrayList;

/**
 * Asks for the pairing code the Xiaomi TV shows, checks it with the TV and hands it to the
 * waiting listeners (null when the dialog is left without a code).
 */
public class TvXiaomiCodeInputDialogActivity extends Activity implements View.OnClickListener {
	private static final ArrayList<TextCallback> listeners = new ArrayList<TextCallback>();

	private String host;
	private EditText codeInput;
	private View okButton;
	private View progress;
	private boolean notified;

	public static void addListener(TextCallback listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public static void removeListener(TextCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_xiaomi_code_input_dialog);
		// The host comes from an intent extra, and onClick builds the check request from it.
		host = getIntent().getStringExtra("");
		codeInput = (EditText) findViewById(R.id.xiaomi_code_input);
		okButton = findViewById(R.id.xiaomi_code_ok);
		progress = findViewById(R.id.xiaomi_code_progress);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String code = codeInput.getText().toString().trim();
		// An empty or all-space code sends nothing and leaves the button enabled.
		if (code.isEmpty()) {
			return;
		}
		okButton.setEnabled(false);
		progress.setVisibility(View.VISIBLE);
		HttpUtils.get("http://" + host + ":6095/controller?action=checksession&session=" + code,
				new PairingCallback(this, code));
	}

	void hideProgress() {
		progress.setVisibility(View.GONE);
		okButton.setEnabled(true);
	}

	void notifyListeners(String code) {
		notified = true;
		ArrayList<TextCallback> copy;
		synchronized (listeners) {
			// Listeners are called on a copy taken under the lock, so a listener may add or remove
			// itself during the call.
			copy = new ArrayList<TextCallback>(listeners);
		}
		for (TextCallback listener : copy) {
			listener.onText(code);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!notified) {
			notifyListeners(null);
		}
	}
}
