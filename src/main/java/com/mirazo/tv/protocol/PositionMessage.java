/*
 * Position message of type 0x0E: two 4-byte floats at 5 and 9, then a mode byte at 13.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class PositionMessage extends ControlMessage {

    public float positionX;
    public float positionY;
    public int mode;


    public PositionMessage() {
        super();
        type = 0x0E;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        positionX = buffer.getFloat(5);
        positionY = buffer.getFloat(9);
        byte[] data = buffer.array();
        // Only two modes survive a round trip: any mode other than 1 is sent as 0x02 and read back
        // as 2, so mode 3 returns as 2.
        if (data[13] == 0x01) {
            mode = 1;
        } else {
            mode = 2;
        }
        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putFloat(positionX);
        buffer.putFloat(positionY);

        if (mode == 1) {
            buffer.put((byte) 0x01);
        } else {
            buffer.put((byte) 0x02);
        }
    }
}
