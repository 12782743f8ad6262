/*
 * Stamps a RequestWriter's lastPongTime whenever a reply arrives, which keeps the writer's
 * five-second silence check from ending its loop.
 */
package com.mirazo.tv;

import java.util.Map;

class LastSeenCallback implements ResponseCallback {
    final RequestWriter writer;

    LastSeenCallback(RequestWriter writer) {
        this.writer = writer;
    }

    @Override
    public void onResponse(Request request, Map<String, Object> data) {
        writer.lastPongTime = System.currentTimeMillis();
    }
}
