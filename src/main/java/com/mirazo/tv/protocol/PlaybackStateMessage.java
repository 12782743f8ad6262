/*
 * Playback status message of type 0x06 reporting a video, an optional label, segment and buffering
 * counters, volume, player state, mute flag, title and image URL. The label is the only optional
 * string, so every later offset depends on whether it is present.
 */
package com.mirazo.tv.protocol;

import java.nio.ByteBuffer;

/**
 * Body order: videoId, label, six ints, volume, state, muted, title, imageUrl, all
 * little-endian.
 */
public class PlaybackStateMessage extends ControlMessage {
    public int videoId;
    public String label;

    public int episodeId;
    public int segmentIndex;
    public int segmentCount;
    public int segmentOffset;
    public int bufferedLength;
    public int segmentLength;
    public int volume;

    public PlaybackState state;
    public boolean muted;
    public String title;
    public String imageUrl;

    public PlaybackStateMessage() {
        super();
        type = 0x06;
    }

    @Override
    protected boolean decodeBody(ByteBuffer buffer) {
        videoId = buffer.getInt(5);
        int labelLength = buffer.getInt(9);
        int offset = 13;
        // A label length of 0 or less skips the text and leaves label as it was, null on a fresh
        // message; with label "ab" the length is 3 and episodeId moves from 13 to 16.
        if (labelLength > 0) {
            label = new String(buffer.array(), offset, labelLength - 1);
            offset += labelLength;
        }

        // With no label, episodeId is at 13 and segmentLength at 33. volume, state and muted follow at
        // 37, 38 and 39.
        episodeId = buffer.getInt(offset);
        offset += 4;
        segmentIndex = buffer.getInt(offset);
        offset += 4;
        segmentCount = buffer.getInt(offset);
        offset += 4;
        segmentOffset = buffer.getInt(offset);
        offset += 4;
        bufferedLength = buffer.getInt(offset);
        offset += 4;
        segmentLength = buffer.getInt(offset);
        offset += 4;
        // volume is sent as one byte, so only its low 8 bits survive. The mask reads it back as
        // 0 to 255.
        volume = (buffer.get(offset++)) & 0xFF;

        // A state byte outside 0x01 to 0x04 matches no case and leaves state unchanged, null on a
        // fresh message.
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

        // Encode writes 0x02 for not muted, but any byte except 0x01 reads as false.
        muted = buffer.get(offset++) == 0x01;

        int titleLength = buffer.getInt(offset);
        offset += 4;
        // Unlike label, title and imageUrl need a length of at least 1, otherwise parse returns
        // null.
        title = new String(buffer.array(), offset, titleLength - 1);
        offset += titleLength;

        int imageUrlLength = buffer.getInt(offset);
        offset += 4;
        imageUrl = new String(buffer.array(), offset, imageUrlLength - 1);

        return true;
    }

    @Override
    protected void encodeBody(ByteBuffer buffer) {
        buffer.putInt(videoId);

        // A null label is sent as length 0 with no bytes, which decode skips; an empty label is
        // sent as length 1 plus a zero byte and decodes to "".
        if (label == null) {
            buffer.putInt(0);
        } else {
            byte[] labelData = label.getBytes();
            buffer.putInt(labelData.length + 1);
            buffer.put(labelData);
            buffer.put((byte) 0);
        }

        buffer.putInt(episodeId);
        buffer.putInt(segmentIndex);
        buffer.putInt(segmentCount);
        buffer.putInt(segmentOffset);
        buffer.putInt(bufferedLength);
        buffer.putInt(segmentLength);
        buffer.put((byte) volume);

        // Switching on a null state throws, so state must be set before encoding; STOPPED goes
        // through the default branch as 0x04.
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
            default:
                buffer.put((byte) 0x04);
                break;
        }

        buffer.put(muted ? (byte) 0x01 : 0x02);

        // title and imageUrl have no null case like label, so both must be set before encoding.
        byte[] d = title.getBytes();
        buffer.putInt(d.length + 1);
        buffer.put(d);
        buffer.put((byte) 0);

        d = imageUrl.getBytes();
        buffer.putInt(d.length + 1);
        buffer.put(d);
        buffer.put((byte) 0);
    }
}
