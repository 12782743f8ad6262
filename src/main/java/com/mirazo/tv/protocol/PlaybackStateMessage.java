package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body order: session, label, six ints, buffered, state, muted, mediaId, mediaUrl, all
 * little-endian.
 */
public class PlaybackStateMessage extends ControlMessage {
    public int session;
    public String label;

    public int duration;
    public int position;
    public int volume;
    public int bitrate;
    public int width;
    public int height;
    public int buffered;

    public PlaybackState state;
    public boolean muted;
    public String mediaId;
    public String mediaUrl;

    public PlaybackStateMessage() {
        super();
        type = 0x06;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        session = buffer.getInt(5);
        int labelLength = buffer.getInt(9);
        int offset = 13;
        // A label length of 0 means no label. No bytes follow and label stays null, matching what
        // encode writes for a null label.
        if (labelLength > 0) {
            label = new String(buffer.array(), offset, labelLength - 1);
            offset += labelLength;
        }

        // With no label, duration is at 13 and height at 33. buffered, state and muted follow at
        // 37, 38 and 39.
        duration = buffer.getInt(offset);
        offset += 4;
        position = buffer.getInt(offset);
        offset += 4;
        volume = buffer.getInt(offset);
        offset += 4;
        bitrate = buffer.getInt(offset);
        offset += 4;
        width = buffer.getInt(offset);
        offset += 4;
        height = buffer.getInt(offset);
        offset += 4;
        // buffered is sent as one byte, so only its low 8 bits survive. The mask reads it back as
        // 0 to 255.
        buffered = (buffer.get(offset++)) & 0xFF;

        // An unknown state byte leaves state unchanged.
        switch (buffer.get(offset++)) {
            case 0x01:
                state = PlaybackState.PLAYING;
                break;
            case 0x02:
                state = PlaybackState.PAUSED;
                break;
            case 0x03:
                state = PlaybackState.BUFFERING;
                break;
            case 0x04:
                state = PlaybackState.STOPPED;
                break;
        }

        muted = buffer.get(offset++) == 0x01;

        int idLength = buffer.getInt(offset);
        offset += 4;
        // Unlike label, mediaId and mediaUrl need a length of at least 1, otherwise parse returns
        // null.
        mediaId = new String(buffer.array(), offset, idLength - 1);
        offset += idLength;

        int urlLength = buffer.getInt(offset);
        offset += 4;
        mediaUrl = new String(buffer.array(), offset, urlLength - 1);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(session);

        if (label == null) {
            buffer.putInt(0);
        } else {
            byte[] labelData = label.getBytes();
            buffer.putInt(labelData.length + 1);
            buffer.put(labelData);
            buffer.put((byte) 0);
        }

        buffer.putInt(duration);
        buffer.putInt(position);
        buffer.putInt(volume);
        buffer.putInt(bitrate);
        buffer.putInt(width);
        buffer.putInt(height);
        buffer.put((byte) buffered);

        switch (state) {
            case PLAYING:
                buffer.put((byte) 0x01);
                break;
            case PAUSED:
                buffer.put((byte) 0x02);
                break;
            case BUFFERING:
                buffer.put((byte) 0x03);
                break;
            // STOPPED is the remaining value and goes out as 0x04.
            default:
                buffer.put((byte) 0x04);
                break;
        }

        buffer.put(muted ? (byte) 0x01 : 0x02);

        byte[] d = mediaId.getBytes();
        buffer.putInt(d.length + 1);
        buffer.put(d);
        buffer.put((byte) 0);

        d = mediaUrl.getBytes();
        buffer.putInt(d.length + 1);
        buffer.put(d);
        buffer.put((byte) 0);
    }
}
