package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body is a 4-byte code at 5, then a length-prefixed, zero-terminated string whose length counts
 * the terminator.
 */
public class TextMessage extends ControlMessage {
    public int code;
    public String text;

    public TextMessage() {
        super();
        type = 0x07;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        code = buffer.getInt(5);
        int textLength = buffer.getInt(9);
        // Reads length - 1 bytes to drop the terminator, so "hi" is sent as length 3.
        text = new String(buffer.array(), 13, textLength - 1);
        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(code);

        byte[] data = text.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("(");
        sb.append(text);
        sb.append(":");
        sb.append(code);
        sb.append(")");
        return sb.toString();
    }
}
