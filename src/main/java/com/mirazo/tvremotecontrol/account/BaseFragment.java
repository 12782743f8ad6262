/*
 * Base for the account fragments. A static registry hands out int keys for callback objects so
 * they can be found again later by key. Each instance owns at most one progress dialog, which
 * showProgress creates or updates and dismissDialog closes. The two handle methods return false by
 * default, meaning the event was not consumed.
 */
package com.mirazo.tvremotecontrol.account;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.KeyEvent;

public class BaseFragment extends Fragment {
	/**
	 * Keys count up from 0 and are not reused after unregister.
	 */
	private static int nextId = 0;

	// stores an object under a newly generated id
	public static int register(Object callback) {
		int key = nextId++;
		registry.put(key, callback);
		return key;
	}

	protected static Object lookup(int key) {
		return registry.get(key);
	}

	protected static void unregister(int key) {
		registry.remove(key);
	}

	/**
	 * Shared by every fragment in the process; lookup yields null for a key that was never
	 * registered or was removed.
	 */
	private static SparseArray<Object> registry = new SparseArray<Object>();
	private Dialog dialog;
	
	public void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
				// Cleared only after dismiss returns normally; if dismiss throws
				// IllegalArgumentException the reference is kept.
				dialog = null;
			} catch (IllegalArgumentException e) {
			}
		}
	}

	public void showProgress(String description, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if (dialog == null) {
			dialog = new ProgressDialog(getActivity());
			((ProgressDialog) dialog).setMessage(description);
			dialog.setCancelable(cancelable);
			if (cancelable) {
				dialog.setOnCancelListener(cancelListener);
			}
		} else {
			dialog.setCancelable(cancelable);
			if (cancelable) {
				dialog.setOnCancelListener(cancelListener);
			}
			((ProgressDialog) dialog).setMessage(description);
		}

		if (dialog != null) {
			dialog.show();
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}
}
