/*
 * Turns a map reply into a BooleanCallback result: any non-null map counts as success whatever it
 * holds, and a null callback is ignored.
 */
package com.mirazo.tv;

import java.util.Map;

class ResultAdapter implements ResponseCallback {

    final XiaomiTvConnection owner;
    final BooleanCallback callback;

    ResultAdapter(XiaomiTvConnection owner, BooleanCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(Request request, Map<String, Object> result) {
        if (callback != null) {
            callback.onResult(result != null);
        }
    }
}
