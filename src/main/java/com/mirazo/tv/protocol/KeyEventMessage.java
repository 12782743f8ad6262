/*
 * Key event message of type 0x05: one action byte, then a 4-byte key code read right after it at
 * 6.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class KeyEventMessage extends ControlMessage {

    public KeyAction action;
    public int keyCode;

    public KeyEventMessage() {
        super();
        type = 0x05;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        byte[] data = buffer.array();

        // Only 0x01 reads as PRESS; a null action encodes as 0x02 and so decodes as RELEASE.
        if (data[5] == 0x01) {
            action = KeyAction.PRESS;
        } else {
            action = KeyAction.RELEASE;
        }

        keyCode = buffer.getInt(6);
        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        if (action == KeyAction.PRESS) {
            buffer.put((byte) 0x01);
        } else {
            buffer.put((byte) 0x02);
        }

        buffer.putInt(keyCode);
    }
}
