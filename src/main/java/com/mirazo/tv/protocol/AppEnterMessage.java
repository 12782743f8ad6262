/*
 * Encodes and decodes the app-enter body. encodeBody writes after the 5-byte header that
 * ControlMessage.encode has put down, and decodeBody reads by absolute offset from the array that
 * parse provides.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body is a 4-byte appPort at 5, then a length-prefixed, zero-terminated string whose length counts
 * the terminator.
 */
public class AppEnterMessage extends ControlMessage {
    public int appPort;
    public String appName;

    public AppEnterMessage() {
        super();
        type = 0x07;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        // The absolute offsets rely on parse passing an array that starts at the header.
        appPort = buffer.getInt(5);
        int nameLength = buffer.getInt(9);
        // Reads length - 1 bytes to drop the terminator, so "hi" is sent as length 3.
        appName = new String(buffer.array(), 13, nameLength - 1);
        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(appPort);

        // getBytes and decodeBody's new String both use the platform charset. For "hi" the message
        // is 5 + 4 + 4 + 3 = 16 bytes.
        byte[] data = appName.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append("(");
        sb.append(appName);
        sb.append(":");
        sb.append(appPort);
        sb.append(")");
        return sb.toString();
    }
}
