/*
 * Message of type 0x01 carrying a model name, filled from this device's Build fields on
 * construction, and a probe flag. The body is a length-prefixed, zero-terminated model string
 * followed by one probe byte.
 */
package com.mirazo.tv.protocol;

import android.os.Build;
import android.text.TextUtils;

import java.nio.ByteBuffer;

public class DeviceInfoMessage extends ControlMessage {
    public String model;
    public boolean probe;

    public DeviceInfoMessage() {
        super();
        probe = false;
        type = 0x01;
        if (Build.MODEL != null && !TextUtils.isEmpty(Build.MODEL)) {
            this.model = Build.MODEL;
        } else {
            this.model = Build.MANUFACTURER + " " + Build.PRODUCT;
        }
    }

    public DeviceInfoMessage(boolean probe) {
        this();
        this.probe = probe;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {

        int modelNameLength = buffer.getInt(5);
        if (modelNameLength > 0) {
            // A non-positive or overlong length keeps the model set by the constructor, but the
            // probe offset below still adds that length.
            if (buffer.limit() >= 9 + modelNameLength) {
                model = new String(buffer.array(), 9, modelNameLength - 1);
            }
        }

        int offset = 5 + 4 + modelNameLength;
        // For model "TV" the length is 3, so probe is at 5 + 4 + 3 = 12; only 0x01 reads as true.
        probe = buffer.get(offset) == 0x01;

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        byte[] data = model.getBytes();
        buffer.putInt(data.length + 1);
        buffer.put(data);
        buffer.put((byte) 0);

        buffer.put(probe ? (byte) 0x01 : 0x02);
    }
}
