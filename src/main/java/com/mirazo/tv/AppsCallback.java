/*
 * Hands one QXGetAppsResult to whoever asked for the app list.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetAppsResult;

public interface AppsCallback {
    void onAppsResult(QXGetAppsResult result);
}
