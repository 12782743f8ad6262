/*
 * Handles the server's answer to the profile check started by LoginHelper.refreshUserProfile. A
 * success status with user info stores the nickname. Anything else shows a long toast and logs the
 * user out: a null result, data of another type, another status or missing user info.
 */
package com.client.sdk;

import android.content.Context;
import android.widget.Toast;

import com.qianxun.tvremotecontrol.R;
import com.mirazo.model.ApiUserInfo;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

final class UserProfileCallback implements HttpCallback {
	/**
	 * This reference keeps the context passed to refreshUserProfile alive until the response
	 * arrives.
	 */
	final Context context;
	UserProfileCallback(Context context){
		this.context = context;
	}
	@Override
	public void onResult(HttpResult result) {
		if (result != null && result.data instanceof ApiUserInfo) {
			ApiUserInfo profile = (ApiUserInfo) result.data;
			if("success".equals(profile.status) && profile.userInfo != null){
				SettingsStore.setNickName(context, profile.userInfo.nickName);
			} else {
				Toast.makeText(context, R.string.login_check_user_profile,
						Toast.LENGTH_LONG).show();
				LoginHelper.logout(context);
			}
		} else {
			Toast.makeText(context, R.string.login_check_user_profile,
					Toast.LENGTH_LONG).show();
			LoginHelper.logout(context);
		}
	}
}
