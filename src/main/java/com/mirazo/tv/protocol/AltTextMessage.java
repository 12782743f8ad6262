package com.mirazo.tv.protocol;

/**
 * Same layout as TextMessage; only the type byte differs.
 */
public class AltTextMessage extends TextMessage {
    public AltTextMessage() {
        super();
        type = 0x08;
    }
}
