/*
 * HistoriesHttpCallback calls this only when the request returned data.
 */
package com.mirazo.tv;

import com.mirazo.model.QXGetHistoriesResult;

/**
 * Receives one histories result per request, as a QXGetHistoriesResult.
 */
public interface HistoriesListener {
    void onHistoriesResult(QXGetHistoriesResult result);
}
