/*
 * Stores the reply's verCode in result[0] and wakes every thread waiting on lock; a null reply
 * still wakes them but leaves result[0] as the caller set it.
 */
package com.mirazo.tv;

import java.util.Map;

class VersionCodeCallback implements ResponseCallback {

    final XiaomiTvConnection owner;
    final int[] result;
    final Object lock;

    VersionCodeCallback(XiaomiTvConnection owner, int[] result, Object lock) {
        this.owner = owner;
        this.result = result;
        this.lock = lock;
    }

    @Override
    public void onResponse(Request request, Map<String, Object> result) {
        if (result != null) {
            this.result[0] = (Integer) result.get("verCode");
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
