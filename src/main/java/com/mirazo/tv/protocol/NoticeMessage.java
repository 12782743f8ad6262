/*
 * Notice message of type 0x10 whose body is one string: a 4-byte length counting a trailing zero,
 * the text bytes, then the zero; decoding reads length - 1 bytes from 9.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class NoticeMessage extends ControlMessage {
    public String notice;

    public NoticeMessage() {
        super();
        notice = "";
        type = 0x10;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        int msgLength = buffer.getInt(5);
        notice = new String(buffer.array(), 9, msgLength - 1);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        byte[] data = notice.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);
    }

}
