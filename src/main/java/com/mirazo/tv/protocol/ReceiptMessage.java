/*
 * A message of type 0x04 that carries two ints. encodeBody writes them after the header in the
 * same order decodeBody reads them.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body is two little-endian ints, maxContinuous at 5 and receivedSequence at 9, for 13 bytes in total.
 */
public class ReceiptMessage extends ControlMessage {
    public int maxContinuous;
    public int receivedSequence;

    public ReceiptMessage() {
        super();
        type = 0x04;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        // Fewer than 13 bytes makes getInt throw, which parse turns into null.
        maxContinuous = buffer.getInt(5);
        receivedSequence = buffer.getInt(9);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(maxContinuous);
        buffer.putInt(receivedSequence);
    }
}
