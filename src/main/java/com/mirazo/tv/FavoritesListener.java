/*
 * FavoritesHttpCallback calls this only with non-null data.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetFavoritesResult;

/**
 * Receives one favorites result per request, as a QXGetFavoritesResult.
 */
public interface FavoritesListener {
    void onFavoritesResult(QXGetFavoritesResult result);
}
