/*
 * Adapter for a list of reviews followed by one fixed "more" row. setReviews swaps the array and
 * refreshes the list. Before any reviews are set, the list holds only that last row. Review rows
 * load the author icon through ImageLoader and fill in name, rate, title and summary.
 */
package com.mirazo.tvremotecontrol;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.service.types.VideoInfo.DoubanReview;
import com.mirazo.tvremotecontrol.widget.DoubanItemView;
import com.mirazo.tvremotecontrol.widget.ListTextItemView;
import com.bravovio.image.ImageLoader;

class DoubanReviewAdapter extends BaseAdapter {

    final DoubanListActivity activity;

    private DoubanReview[] reviews=null;
    public DoubanReviewAdapter(DoubanListActivity a){
        activity = a;
    }
    final void setReviews(DoubanReview[] r){
        reviews=r;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // One extra row for the trailing text: 5 reviews give 6 rows, and null gives 1.
        return reviews==null?1:reviews.length+1;
    }
    @Override
    public Object getItem(int position) {
        // Position reviews.length is the trailing row and maps to null.
        return (reviews==null||position==reviews.length)?null:reviews[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1, the same position that getItem maps to null.
        return position==getCount()-1?1:0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        switch(type){
        case 0:
            DoubanItemView doubanItemView;
            if(convertView==null){
                doubanItemView=new DoubanItemView(activity);
                convertView=doubanItemView;
            }else{
                doubanItemView=(DoubanItemView)convertView;
            }
            DoubanReview doubanReview=(DoubanReview)getItem(position);
            if(doubanReview!=null){
                ImageLoader.loadImage(doubanReview.authorIconUrl, doubanItemView.authorIcon, R.drawable.douban_user);
                doubanItemView.authorName.setText(doubanReview.authorName);
                doubanItemView.rate.setText(activity.getResources().getString(R.string.douban_rate, doubanReview.rate));
                doubanItemView.title.setText(doubanReview.title);
                doubanItemView.summary.setText(doubanReview.summary);
            }
            
            break;
        case 1:
            ListTextItemView listTextItemView;
            if(convertView!=null){
                listTextItemView=(ListTextItemView)convertView;
            }else{
                listTextItemView=new ListTextItemView(activity);
                convertView=listTextItemView;
            }
            listTextItemView.itemText.setText(R.string.douban_more);
            break;
        
        }
        return convertView;
    }
    

}
