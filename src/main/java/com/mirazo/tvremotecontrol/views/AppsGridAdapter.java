/*
 * Feeds the app grid from the installed-app array held in the PanelView's result, or a single
 * status cell when no result exists yet. getView returns the shared loadingView whenever the panel
 * is loading or has no result. That cell shows either a spinner or an error icon with a hint that
 * depends on whether a connection is up. App cells are inflated only when no reusable cell is
 * given, sized to a quarter of the landscape width, filled with name and icon, and tagged with
 * their app item.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXGetAppsResult;
import com.mirazo.tvremotecontrol.utils.UiUtils;
import com.bravovio.image.ImageLoader;

class AppsGridAdapter extends BaseAdapter {
    final PanelView panel;

    AppsGridAdapter(PanelView panel) {
        this.panel = panel;
    }

    @Override
    public int getCount() {
        // A null result still yields one row, so the grid has a slot for the status cell.
        return panel.result == null ? 1 : panel.result.apps.length;
    }

    @Override
    public Object getItem(int position) {
        return panel.result == null ? null : panel.result.apps[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // While loading, each position gets the status cell even if an older result is still held.
        if (panel.loading || panel.result == null) {
            TextView textView = (TextView) panel.loadingView.findViewById(R.id.loadingTextView);

            if (panel.loading) {
                panel.loadingView.findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
                panel.loadingView.findViewById(R.id.loadingErrorImageView).setVisibility(View.GONE);
                textView.setText(R.string.loading);
            } else {
                panel.loadingView.findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
                panel.loadingView.findViewById(R.id.loadingErrorImageView).setVisibility(View.VISIBLE);

                // With a live connection but no result, the hint points to installing the TV side.
                // Otherwise the disconnected text is shown.
                if (panel.connection != null && panel.connection.isAnyConnected()) {
                    textView.setText(R.string.install_qxtv_hint_for_apps);
                } else {
                    textView.setText(R.string.disconnected);
                }
            }
            // The single loadingView instance is returned here, so it can come back later as
            // convertView for an app row.
            convertView = panel.loadingView;
        } else {
            // A recycled status cell lacks the app item layout, so it is dropped and a fresh cell
            // is inflated.
            if (convertView == panel.loadingView) {
                convertView = null;
            }
            if (convertView == null) {
                convertView = panel.activity.getLayoutInflater().inflate(R.layout.grid_item_apps_item, null);
                ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
                ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
                // four columns across the screen, icon is 70% of a column
                int width = (UiUtils.getLandscapeScreenSize(this.panel.activity) - UiUtils.dpToPx(panel.activity, 35.0F)) / 4;
                // Example: a landscape size of 1280 px with 35 dp equal to 70 px gives (1280 - 70)
                // / 4 = 302 px per column, so the icon is 302 * 7 / 10 = 211 px square.
                layoutParams.height = layoutParams.width = width * 7 / 10;
                iconImageView.setLayoutParams(layoutParams);
            }

            QXGetAppsResult.QXGetAppsResultItem app = panel.result.apps[position];
            TextView appNameTextView = (TextView) convertView.findViewById(R.id.appNameTextView);
            appNameTextView.setText(app.name);

            ImageView iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
            // The placeholder is set before the asynchronous load, so a recycled cell never keeps
            // showing the previous app's icon.
            iconImageView.setImageResource(R.drawable.default_cover);
            ImageLoader.loadImage(app.iconUrl, iconImageView, 0);

            // The tag lets click handlers recover the app item from the cell.
            convertView.setTag(app);
        }
        return convertView;
    }
}
