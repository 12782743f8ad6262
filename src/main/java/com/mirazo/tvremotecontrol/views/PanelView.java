/*
 * Serves as the owner of the grid's adapter and as every callback the grid needs. loadApps asks
 * the current connection for the installed apps with this object as AppsCallback, and onAppsResult
 * stores the list and redraws. Taps call openApp with this object as BooleanCallback. The loading
 * and result fields decide the column count, and the adapter is built with this object.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXGetAppsResult;
import com.mirazo.tv.AppsCallback;
import com.mirazo.tv.BooleanCallback;
import com.mirazo.tvremotecontrol.MainActivity;
import com.mirazo.tvremotecontrol.connection.ConnectionHolder;
import com.mirazo.tvremotecontrol.connection.RemoteConnectionManager;

/**
 * Apps page: the TV's installed apps in a grid. A tap opens the app on the TV, a long tap asks
 * before uninstalling it. The list is loaded each time the page becomes interactive.
 */
public class PanelView implements AppsCallback, BooleanCallback, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	MainActivity activity;
	private GridView rootView;
	View loadingView;
	boolean loading = false;
	QXGetAppsResult result;
	RemoteConnectionManager connection;
	private AppsGridAdapter adapter;

	public PanelView(MainActivity activity) {
		this.activity = activity;

		rootView = new GridView(activity);
		loadingView = activity.getLayoutInflater().inflate(R.layout.list_item_loading, null);
		adapter = new AppsGridAdapter(this);
		rootView.setAdapter(adapter);
		rootView.setOnItemClickListener(this);
		rootView.setOnItemLongClickListener(this);
	}

	public View getRootView() {
		return rootView;
	}

	public void setInteractive(boolean interactive) {
		if (interactive) {
			loadApps();
		}
	}

	/**
	 * Without a link, or when no link takes the request, the status cell shows at once.
	 */
	final void loadApps() {
		// The connection is fetched again on every load, so taps use whichever link was current at
		// the last load.
		connection = ConnectionHolder.getInstance(activity).getConnection();
		// Clearing result first means a failed request leaves no tiles from an earlier load.
		result = null;
		loading = connection != null && connection.getAppsInstalled(this);
		showResult();
	}

	/**
	 * One column for the status cell, four for the app tiles.
	 */
	private void showResult() {
		rootView.setNumColumns(loading || result == null ? 1 : 4);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAppsResult(QXGetAppsResult appsResult) {
		loading = false;
		// A null result and a result with a null apps list both end as result null, which
		// showResult draws as the single status column.
		result = appsResult != null && appsResult.apps != null ? appsResult : null;
		showResult();
	}

	/**
	 * Outcome of opening an app on the TV.
	 */
	@Override
	public void onResult(boolean success) {
		if (!success) {
			Toast.makeText(activity, R.string.install_qxtv_hint_for_apps, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = adapter.getItem(position);
		// Nothing can be opened when the adapter has no item at this position.
		if (item == null) {
			return;
		}
		if (connection != null && connection.isAnyConnected()) {
			// A false return is handled like a failed open and shows the same toast.
			if (!connection.openApp(((QXGetAppsResult.QXGetAppsResultItem) item).packageName, this)) {
				onResult(false);
			}
		} else {
			Toast.makeText(activity, R.string.disconnected, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = adapter.getItem(position);
		if (item == null) {
			return false;
		}
		QXGetAppsResult.QXGetAppsResultItem app = (QXGetAppsResult.QXGetAppsResultItem) item;
		// The uninstall waits for the dialog; UninstallConfirmListener receives this page and the
		// chosen app.
		ConfirmDialog confirm = new ConfirmDialog(activity, new UninstallConfirmListener(this, app));
		confirm.setTitle(app.name);
		confirm.show();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
