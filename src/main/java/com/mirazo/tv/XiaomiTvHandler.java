/*
 * Runs XiaomiTvConnection's events on the looper passed in, so listener and request callbacks run
 * on that looper's thread. RPC responses are matched to requests through owner.pendingCallbacks,
 * keyed by the requestId string. A match hands the methodReturn to the Request's callback and then
 * removes the entry.
 */
package com.mirazo.tv;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Map;

/**
 * Handles connection events on the given looper: 1000 is connected, 1001 is lost, 100 is a connect
 * result and 1002 is an RPC response.
 */
class XiaomiTvHandler extends Handler {

    final XiaomiTvConnection owner;

    XiaomiTvHandler(XiaomiTvConnection owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            if (owner.listener != null) {
                owner.listener.onConnected(owner);
            }
            break;
        case 1001:
            // stop() runs before the listener hears about the disconnect.
            owner.stop();
            if (owner.listener != null) {
                owner.listener.onDisconnected(owner);
            }
            Log.v("xiaomi connection", "xiaomi connection lost");
            break;
        // arg1 == 1 means success, and obj must be a ConnectCallback.
        case 100:
            ((ConnectCallback) msg.obj).onResult(msg.arg1 == 1);
            break;
        case 1002:
            // obj is expected to be the decoded response as nested maps, with requestId held as a
            // String.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            // Responses with no requestId, or with an id that is no longer pending, are dropped.
            if (data == null || !data.containsKey("requestId")) {
                break;
            }
            String requestId = (String) data.get("requestId");
            if (!owner.pendingCallbacks.containsKey(requestId)) {
                break;
            }

            // control.method.methodReturn must all be maps. If not, the response is dropped and
            // the request stays pending.
            if (!(data.get("control") instanceof Map)
                    || !(((Map<String, Object>) data.get("control"))
                            .get("method") instanceof Map)
                    || !(((Map<String, Object>) ((Map<String, Object>) data
                            .get("control")).get("method")).get("methodReturn") instanceof Map)) {
                break;
            }

            Request request = owner.pendingCallbacks.get(requestId);

            // For a response whose requestId is "7" and whose control.method.methodReturn holds
            // status 0 and a result map, the callback gets that result map, and "7" is then
            // removed from pendingCallbacks.
            Map<String, Object> rpcResult = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) data
                    .get("control")).get("method")).get("methodReturn");
            // status must be present as an Integer, since it is unboxed straight to int.
            int status = (Integer) rpcResult.get("status");
            if (request.callback != null) {
                // Status 0 passes on the "result" map. Any other status passes null to signal
                // failure.
                if (status == 0) {
                    Map<String, Object> value = (Map<String, Object>) rpcResult
                            .get("result");
                    request.callback.onResponse(request, value);
                } else {
                    request.callback.onResponse(request, null);
                }
            }
            // Removed after the callback, so each request is answered at most once.
            owner.pendingCallbacks.remove(requestId);
            break;
        }
    }
}
