/*
 * Handles taps in DoubanListActivity's review list by opening a web page through ACTION_VIEW. A
 * review row opens the page for that review's id, and a null item opens the page for the
 * activity's video id. Both ids are formatted with %d, so they must be integer types. A missing
 * browser ends in a caught ActivityNotFoundException, and the user gets no feedback.
 */
package com.mirazo.tvremotecontrol;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.mirazo.tvremotecontrol.service.types.VideoInfo.DoubanReview;

class DoubanListItemClickListener implements AdapterView.OnItemClickListener{
    
    final DoubanListActivity activity;

    DoubanListItemClickListener(DoubanListActivity a){
        activity = a;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        DoubanReview doubanReview=(DoubanReview)activity.reviewAdapter.getItem(position);
        // getItem returns null both for the trailing row and while no reviews are set, so in both
        // cases the video's page opens.
        if(doubanReview==null){
            // the "more" row opens the video's review page in a browser
            try{
                // activity.videoInfo must be set, because its id fills the address.
                String url=String.format("http://api.example/video/api/videos/doubanClick/%d", activity.videoInfo.id);
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can open the link, the tap does nothing.
                activity.startActivity(it);
            }catch(ActivityNotFoundException e){
                
            }
        }else{
          // a review row opens that review's link
          try{
              String url=String.format("http://api.example/video/api/videos/doubanReviewClick/%d", doubanReview.id);
              Uri uri = Uri.parse(url);
              Intent it = new Intent(Intent.ACTION_VIEW, uri);
              // Handled like the other branch: when no app can open the link, nothing happens.
              activity.startActivity(it);
          }catch(ActivityNotFoundException e){
              
          }
        }
    }

}
