/*
 * Press or release state of KeyEventMessage, sent as bytes 0x01 and 0x02.
 */
package com.mirazo.tv.protocol;

public enum KeyAction {
    PRESS,
    RELEASE
}
