/*
 * Fragment that hosts a RemoteControlPage for the main activity. The page is created on attach.
 * When the activity is created it is made interactive and shown in the saved remote mode, and it
 * is made non-interactive when the view is destroyed. select lets other code switch the mode
 * shown.
 */
package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.views.RemoteControlPage;

public class RemoteControlFragment extends BaseFragment {
	private RemoteControlPage page;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attached activity must be a MainActivity, or the cast throws ClassCastException.
		page = new RemoteControlPage((MainActivity) activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		page.setInteractive(true);
		page.showControlMode(SettingsStore.getRemoteMode(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return page.getRootView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		page.setInteractive(false);
	}
	
	public void select(int mode) {
		// select only changes the page; saving the mode to SettingsStore is left to the caller.
		page.showControlMode(mode);
	}
}
