/*
 * Message of type 0x0F carrying three strings: message, itemId and extraData. Each is written as a
 * 4-byte length that counts a trailing zero, then the bytes, then the zero. Decoding walks the
 * same order, so encode and decode must keep it.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class ItemMessage extends ControlMessage {
    public String message;
    public String itemId;
    public String extraData;

    public ItemMessage() {
        super();
        message = "";
        itemId = "";
        extraData = "";
        type = 0x0F;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        int msgLength = buffer.getInt(5);
        message = new String(buffer.array(), 9, msgLength - 1);


        // Each next length starts after the previous 4-byte prefix and its counted bytes: message
        // "hi" has length 3 at 5, so itemId's length is read at 12.
        int offset = 5 + 4 + msgLength;
        int urlLength = buffer.getInt(offset);
        itemId = new String(buffer.array(), offset + 4, urlLength - 1);

        offset = offset + 4 + urlLength;
        int dataLength = buffer.getInt(offset);
        extraData = new String(buffer.array(), offset + 4, dataLength - 1);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        byte[] data0 = message.getBytes();
        buffer.putInt(data0.length + 1);
        buffer.put(data0);
        buffer.put((byte) 0);

        byte[] data1 = itemId.getBytes();
        buffer.putInt(data1.length + 1);
        buffer.put(data1);
        buffer.put((byte) 0);

        byte[] data2 = extraData.getBytes();
        buffer.putInt(data2.length + 1);
        buffer.put(data2);
        buffer.put((byte) 0);
    }

    @Override
    public String toString() {
        String returnStr = "msg = " + message + "itemId = " + itemId + " extraData = " + extraData;

        return returnStr;
    }
}
