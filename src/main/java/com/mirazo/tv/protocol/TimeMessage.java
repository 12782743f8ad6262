package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body is two little-endian ints, position at 5 and duration at 9, for 13 bytes in total.
 */
public class TimeMessage extends ControlMessage {
    public int positionMs;
    public int durationMs;

    public TimeMessage() {
        super();
        type = 0x04;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        positionMs = buffer.getInt(5);
        durationMs = buffer.getInt(9);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(positionMs);
        buffer.putInt(durationMs);
    }
}
