/*
 * Login message of type 0x02 with ackedSequence, an HTTP port, a 16-byte key, a name, an int of
 * flags and four booleans. Offsets after the name move with its length.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body layout: ackedSequence at 5, httpPort at 9, 16-byte key at 13, name length at 29, name at 33,
 * then flags and four boolean bytes.
 */
public class LoginMessage extends ControlMessage {
    public int ackedSequence;
    public int httpPort;
    public byte[] key;
    public String name;
    public boolean admin;
    public int flags;
    public boolean flag0;
    public boolean playingVideo;
    public boolean udpInput;

    public LoginMessage() {
        super();
        key = new byte[16];
        name = null;
        admin = false;
        flags = 0;
        flag0 = false;
        playingVideo = false;
        udpInput = false;
        type = 0x02;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        ackedSequence = buffer.getInt(5);

        httpPort = buffer.getInt(9);

        // 16 bytes key
        System.arraycopy(buffer.array(), 13, key, 0, 16);

        int nameLength = buffer.getInt(29);
        if (nameLength > 0) {
            // A non-positive or overlong name length leaves name unchanged, null on a fresh
            // message, yet the offset below still adds that length.
            if (buffer.limit() >= 33 + nameLength) {
                name = new String(buffer.array(), 33, nameLength - 1);
            }
        }
        // For name "tv" the length is 3, so flags is at 36 and the four boolean bytes at 40 to 43.
        int offset = 33 + nameLength;

        flags = buffer.getInt(offset);
        offset += 4;

        admin = buffer.get(offset) == 0x01;
        flag0 = buffer.get(++offset) == 0x01;
        playingVideo = buffer.get(++offset) == 0x01;
        udpInput = buffer.get(++offset) == 0x01;

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(ackedSequence);
        buffer.putInt(httpPort);
        // The whole array is written, so a key that is not 16 bytes long shifts every later field
        // against decode's fixed 16.
        buffer.put(key);

        // name must be set before encoding, as the constructor leaves it null.
        byte[] data = name.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);

        buffer.putInt(flags);
        buffer.put(admin ? (byte) 0x01 : 0x00);
        buffer.put(flag0 ? (byte) 0x01 : 0x00);
        buffer.put(playingVideo ? (byte) 0x01 : 0x00);
        buffer.put(udpInput ? (byte) 0x01 : 0x00);
    }
}
