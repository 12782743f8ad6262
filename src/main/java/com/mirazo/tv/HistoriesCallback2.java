package com.mirazo.tv;

import com.mirazo.model.QXGetHistoriesResult;

/**
 * Receives one histories result per request, as a QXGetHistoriesResult.
 */
public interface HistoriesCallback2 {
    void onHistoriesResult(QXGetHistoriesResult result);
}
