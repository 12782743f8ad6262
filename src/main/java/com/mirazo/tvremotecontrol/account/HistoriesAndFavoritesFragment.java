/*
 * Fragment wrapper around HistoriesAndFavoritesView. The view object is built in onAttach and
 * returned as the fragment's view in onCreateView. It is told it is selected once the activity is
 * created and told it is not when the view is destroyed.
 */
package com.mirazo.tvremotecontrol.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.views.HistoriesAndFavoritesView;

public class HistoriesAndFavoritesFragment extends BaseFragment {
	private HistoriesAndFavoritesView panel;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must be a MainActivity, or the cast throws ClassCastException.
		panel = new HistoriesAndFavoritesView((MainActivity) getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		panel.onPageSelected(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// panel is set in onAttach, which the framework calls before onCreateView, so it is never
		// null here.
		return panel.getView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		panel.onPageSelected(false);
	}
}
