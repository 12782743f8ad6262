/*
 * Supplies the list of video channels by returning whatever channel list HttpTaskRunner has
 * cached, or a built-in five-entry default with localized names when nothing is cached. Either way
 * it also submits a refresh request through refreshChannels.
 */
package com.api;

import android.content.Context;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.tvremotecontrol.models.api.ApiChannels;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

public class ChannelRepository {
	
	public static ApiChannels getChannels(Context context) {
		ApiChannels saved = (ApiChannels)HttpTaskRunner.loadCachedObject(ApiChannels.class);
		if(saved == null){
			saved = new ApiChannels();
			saved.status = "success";
			saved.channels = new ApiChannels.Channel[5];
			saved.channels[0] = new ApiChannels.Channel("movie", context.getString(R.string.movie));
			saved.channels[1] = new ApiChannels.Channel("tv", context.getString(R.string.tv));
			saved.channels[2] = new ApiChannels.Channel("cartoon", context.getString(R.string.cartoon));
			saved.channels[3] = new ApiChannels.Channel("variety", context.getString(R.string.variety));
			saved.channels[4] = new ApiChannels.Channel("sport", context.getString(R.string.sport));
		}
		// The refresh is submitted whether or not a cached list was found, so every call to
		// getChannels issues one channels request. The caller still gets the object read above.
		refreshChannels();
		return saved;
	}
	
	public static void refreshChannels() {
		HttpTaskRunner.submitTask(HttpRequest.createGet(ServerApi.buildChannelsUrl()), 
				ApiChannels.class, null, 0, null);
	}
}
