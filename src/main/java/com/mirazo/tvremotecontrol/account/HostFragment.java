package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.views.TopVideosPager;

public class HostFragment extends BaseFragment {
	private TopVideosPager panel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		panel = new TopVideosPager((MainActivity) getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		panel.onVisibilityChanged(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return panel.getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		panel.onVisibilityChanged(false);
	}
}
