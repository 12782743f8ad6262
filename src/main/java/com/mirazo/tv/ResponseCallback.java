/*
 * Receives a Request's reply map; the implementations here treat null as failure or as no value.
 */
package com.mirazo.tv;

import java.util.Map;

interface ResponseCallback {

    public void onResponse(Request request, Map<String, Object> result);
}
