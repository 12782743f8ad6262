/*
 * Callback that receives a single text value.
 */
package com.mirazo.tv;

public interface TextCallback {
    public void onText(String text);
}
