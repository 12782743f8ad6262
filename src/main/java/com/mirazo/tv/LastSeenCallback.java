package com.mirazo.tv;

import java.util.Map;

class LastSeenCallback implements ResponseCallback {
    final RequestWriter writer;

    LastSeenCallback(RequestWriter w) {
        this.writer = w;
    }

    @Override
    public void onResponse(Request request, Map<String, Object> data) {
        writer.lastPongTime = System.currentTimeMillis();
    }
}
