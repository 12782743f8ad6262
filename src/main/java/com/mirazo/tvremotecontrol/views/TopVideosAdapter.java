/*
 * Feeds the pager's grid from TopVideosPager's shared fields. While loading, or without data, it
 * shows a single status row built from the pager's one loadingView; otherwise it shows one row per
 * collection item. VideoCollectionsCallback updates those fields and calls notifyDataSetChanged,
 * after which the grid asks again.
 */
package com.mirazo.tvremotecontrol.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.QXHomePageVideoCollectionsResult.QXHomePageVideoCollectionsResultItem;
import com.bravovio.image.ImageLoader;

class TopVideosAdapter extends BaseAdapter {
	
	final TopVideosPager owner;
	
	TopVideosAdapter(TopVideosPager owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// Without data there is one status row; with 12 items there are 12 rows.
		return owner.videoCollections == null ? 1 : owner.videoCollections.items.length;
	}

	@Override
	public Object getItem(int position) {
		return owner.videoCollections == null ? null : owner.videoCollections.items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep the shared loading view from being handed back as a recycled item
		// row.
		return owner.videoCollections == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (owner.loading || owner.videoCollections == null) {
			convertView = owner.loadingView;
			TextView loadingTextView = (TextView) convertView.findViewById(R.id.loadingTextView);
	    	// While loading, the row shows the spinner and loading text; otherwise it shows the
	    	// error icon and error text.
	    	if (owner.loading) {
				convertView.findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.loadingErrorImageView).setVisibility(View.GONE);
				loadingTextView.setText(R.string.loading);
	    	} else {
				convertView.findViewById(R.id.loadingProgressBar).setVisibility(View.GONE);
				convertView.findViewById(R.id.loadingErrorImageView).setVisibility(View.VISIBLE);
				loadingTextView.setText(R.string.load_error);
	    	}
	    	return convertView;
		}
		
		// The loading view is a single shared instance, so it is replaced by a fresh item layout
		// rather than rebound.
		if (convertView == null || convertView == owner.loadingView) {
			convertView = owner.activity.getLayoutInflater().inflate(R.layout.grid_item_top_videos, null);
		}
		
		QXHomePageVideoCollectionsResultItem item = owner.videoCollections.items[position];

		ImageView imageView = (ImageView) convertView.findViewById(R.id.coverImageView);
		ImageLoader.loadImage(item.image, imageView, R.drawable.default_cover);
		
		((TextView) convertView.findViewById(R.id.titleTextView)).setText(item.title);
		((TextView) convertView.findViewById(R.id.subtitleTextView)).setText(item.line1.text);
		
		// The tag lets TopVideosPager.onItemClick find the item from the clicked view.
		convertView.setTag(item);
        
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
}
