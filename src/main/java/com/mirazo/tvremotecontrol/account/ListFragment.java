package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.mirazo.tvremotecontrol.views.RemoteControlPage;

public class ListFragment extends BaseFragment {
	private RemoteControlPage list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		list = new RemoteControlPage((MainActivity) activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list.setInteractive(true);
		list.showControlMode(SettingsStore.getRemoteMode(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return list.getRootView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		list.setInteractive(false);
	}
	
	public void select(int where) {
		list.showControlMode(where);
	}
}
