/*
 * Token message of type 0x0A whose body is one length-prefixed, zero-terminated string, read back
 * as length - 1 bytes from offset 9.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

public class TokenMessage extends ControlMessage {
    public String token;

    public TokenMessage() {
        super();
        token = "";
        type = 0x0A;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        int tokenLength = buffer.getInt(5);
        token = new String(buffer.array(), 9, tokenLength - 1);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        byte[] data = token.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);
    }

    @Override
    public String toString() {
        // Overrides the ControlMessage form and shows only the token, prefixed by three spaces.
        String returnStr = "   token = " + token;

        return returnStr;
    }
}
