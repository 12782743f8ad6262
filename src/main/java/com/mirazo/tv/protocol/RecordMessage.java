/*
 * Message of type 0x0B carrying nine strings, text0 to text8. Each is written as a 4-byte length
 * that counts a trailing zero byte, then the bytes and the zero. Decoding starts at 5 and finds
 * each field only through the lengths before it, so encode and decode must keep the same order.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class RecordMessage extends ControlMessage {


    /**
     * All nine start null, and encodeBody calls getBytes on each, so every field must be set
     * before encoding, even if only to "".
     */
    public String text0;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String text8;

    public RecordMessage() {
        super();
        type = 0x0B;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        int length0 = buffer.getInt(5);
        // Reads length0 - 1 bytes from 9, dropping the zero; a length of 0 gives a count of -1 and
        // the String constructor throws.
        text0 = new String(buffer.array(), 9, length0 - 1);


        // With text0 "ab" the length is 3, so length1 is read at 5 + 4 + 3 = 12 and its text
        // starts at 16.
        int offset = 5 + 4 + length0;
        int length1 = buffer.getInt(offset);
        text1 = new String(buffer.array(), offset + 4, length1 - 1);


        offset = offset + 4 + length1;
        int length2 = buffer.getInt(offset);
        text2 = new String(buffer.array(), offset + 4, length2 - 1);


        offset = offset + 4 + length2;
        int length3 = buffer.getInt(offset);
        text3 = new String(buffer.array(), offset + 4, length3 - 1);


        offset = offset + 4 + length3;
        int length4 = buffer.getInt(offset);
        text4 = new String(buffer.array(), offset + 4, length4 - 1);


        offset = offset + 4 + length4;
        int length5 = buffer.getInt(offset);
        text5 = new String(buffer.array(), offset + 4, length5 - 1);


        offset = offset + 4 + length5;
        int length6 = buffer.getInt(offset);
        text6 = new String(buffer.array(), offset + 4, length6 - 1);


        offset = offset + 4 + length6;
        int length7 = buffer.getInt(offset);
        text7 = new String(buffer.array(), offset + 4, length7 - 1);


        offset = offset + 4+ length7;
        int length8 = buffer.getInt(offset);
        // text8 ends the body; any bytes after its zero are not read.
        text8 = new String(buffer.array(), offset + 4, length8 - 1);


        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {

        // Writes with relative puts from the buffer's current position. Lengths count the bytes
        // from getBytes in the platform default charset, so non-ASCII text can make the prefix
        // exceed the character count.
        byte[] data0 = text0.getBytes();
        buffer.putInt(data0.length + 1);
        buffer.put(data0);
        buffer.put((byte) 0);

        byte[] data1 = text1.getBytes();
        buffer.putInt(data1.length + 1);
        buffer.put(data1);
        buffer.put((byte) 0);

        byte[] data2 = text2.getBytes();
        buffer.putInt(data2.length + 1);
        buffer.put(data2);
        buffer.put((byte) 0);

        byte[] data3 = text3.getBytes();
        buffer.putInt(data3.length + 1);
        buffer.put(data3);
        buffer.put((byte) 0);

        byte[] data4 = text4.getBytes();
        buffer.putInt(data4.length + 1);
        buffer.put(data4);
        buffer.put((byte) 0);

        byte[] data5 = text5.getBytes();
        buffer.putInt(data5.length + 1);
        buffer.put(data5);
        buffer.put((byte) 0);

        byte[] data6 = text6.getBytes();
        buffer.putInt(data6.length + 1);
        buffer.put(data6);
        buffer.put((byte) 0);

        byte[] data7 = text7.getBytes();
        buffer.putInt(data7.length + 1);
        buffer.put(data7);
        buffer.put((byte) 0);

        byte[] data8 = text8.getBytes();
        buffer.putInt(data8.length + 1);
        buffer.put(data8);
        buffer.put((byte) 0);


    }

    @Override
    public String toString() {
        // Returns an empty string, not the ControlMessage header form.
        String returnStr = "";

        return returnStr;
    }
}
