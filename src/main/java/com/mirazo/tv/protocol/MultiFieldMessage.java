/*
 * Message of type 0x11 carrying twelve strings, text0 to text11. Each is written as a 4-byte
 * length that counts a trailing zero byte, then the bytes and the zero. Decoding reads them back
 * in the same order starting at 5, and finds each field only through the lengths before it, so a
 * wrong length shifts every later field.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class MultiFieldMessage extends ControlMessage {


    /**
     * All twelve start null, and encodeBody calls getBytes on each, so every field must be set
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
    public String text9;
    public String text10;
    public String text11;

    public MultiFieldMessage() {
        super();
        type = 0x11;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        // The length includes the zero byte, so length0 - 1 text bytes start at 9; a length of 0
        // makes the String constructor throw.
        int length0 = buffer.getInt(5);
        text0 = new String(buffer.array(), 9, length0 - 1);


        // The next prefix follows this prefix and its bytes: text0 "abc" has length 4 at 5, so
        // length1 is read at 5 + 4 + 4 = 13.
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


        offset = offset + 4 + length7;
        int length8 = buffer.getInt(offset);
        text8 = new String(buffer.array(), offset + 4, length8 - 1);


        offset = offset + 4 + length8;
        int length9 = buffer.getInt(offset);
        text9 = new String(buffer.array(), offset + 4, length9 - 1);


        offset = offset + 4 + length9;
        int length10 = buffer.getInt(offset);
        text10 = new String(buffer.array(), offset + 4, length10 - 1);


        offset = offset + 4 + length10;
        int length11 = buffer.getInt(offset);
        // text11 is the last field; bytes after its zero are not read.
        text11 = new String(buffer.array(), offset + 4, length11 - 1);


        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {

        // Writes with relative puts from the buffer's current position, in decode order; an empty
        // string becomes length 1 plus one zero byte and decodes back to "". Lengths count encoded
        // bytes, not characters, since getBytes and the decoding String constructor both use the
        // platform default charset.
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


        byte[] data9 = text9.getBytes();
        buffer.putInt(data9.length + 1);
        buffer.put(data9);
        buffer.put((byte) 0);


        byte[] data10 = text10.getBytes();
        buffer.putInt(data10.length + 1);
        buffer.put(data10);
        buffer.put((byte) 0);


        byte[] data11 = text11.getBytes();
        buffer.putInt(data11.length + 1);
        buffer.put(data11);
        buffer.put((byte) 0);


    }

    @Override
    public String toString() {
        // Returns an empty string, not the header form from ControlMessage.toString.
        String returnStr = "";

        return returnStr;
    }
}
