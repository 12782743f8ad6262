/*
 * Receives the user profile fetched in MoreSettingsFragment.onResume, saves the nickname and shows
 * it in the login row.
 */
package com.mirazo.tvremotecontrol.account;

import com.mirazo.model.ApiUserInfo;
import com.mirazo.tvremotecontrol.utils.SettingsStore;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpResult;

class UserInfoResponseListener implements HttpCallback {

    // region Fields

    final MoreSettingsFragment moreSettingsFragment;

    // endregion

    // region Constructor

    UserInfoResponseListener(MoreSettingsFragment moreSettingsFragment) {

        this.moreSettingsFragment = moreSettingsFragment;
    }

    // endregion

    // region Events

    @Override
    public void onResult(HttpResult result) {
        if (result == null) {
            return;
        }
        Object data = result.data;
        // A null result, null data or missing userInfo leaves the stored nickname and the text
        // unchanged.
        if (null != data) {
            if (null != ((ApiUserInfo) data).userInfo) {
                String nickName = ((ApiUserInfo) data).userInfo.nickName;
                // Saved first so that onResume shows it next time without another fetch.
                SettingsStore.setNickName(moreSettingsFragment.activity, nickName);
                moreSettingsFragment.loginText.setText(nickName);
            }
        }
    }

    // endregion
}
