/*
 * Acknowledgement message of type 13 whose body is empty: encoding writes nothing and decoding
 * always reports success.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class AckMessage extends ControlMessage {

    public AckMessage() {
        super();
        type = 13;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {

    }
}
