/*
 * Fragment wrapper around TopVideosPager. The pager is built in onAttach and its view returned
 * from onCreateView. It is marked visible after the activity is created and not visible once the
 * view is destroyed.
 */
package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.views.TopVideosPager;

public class TopVideosFragment extends BaseFragment {
	private TopVideosPager pager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getActivity returns the activity just attached, and that activity must be a
		// MainActivity.
		pager = new TopVideosPager((MainActivity) getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pager.onVisibilityChanged(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return pager.getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pager.onVisibilityChanged(false);
	}
}
