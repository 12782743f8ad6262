/*
 * Callback that receives an app id, address holder, port, extra data and a game token.
 */
package com.mirazo.tv;

import com.mirazo.model.AddressHolder;

public interface AppLaunchCallback {
    void onLaunch(String appId, AddressHolder addressHolder, String port, String extraData, String gameToken);
}
