/*
 * A header-only message of type 0x09. Both body methods do nothing, so decodeBody accepts any
 * length from 5 bytes up.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Header only: the whole message is the 5-byte sequence and type.
 */
public class LoginRequestMessage extends ControlMessage {
    public LoginRequestMessage() {
        super();
        type = 0x09;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {

    }

    @Override
    public String toString() {
        // Returns an empty string instead of the base description, so a logged send failure shows
        // no details.
        return "";
    }
}
