/*
 * Defines the shared little-endian framing of the remote-control datagrams and the factory that
 * turns received bytes back into typed messages. parseDatagram trims a packet to its valid bytes
 * and stamps the sender. parse picks a subclass from the type byte, sets sequence and lets
 * decodeBody read the rest. encode writes the header and then calls encodeBody. Each subclass sets
 * type in its constructor and must read in decodeBody exactly what its encodeBody writes.
 */
package com.mirazo.tv.protocol;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Base class of all messages
 */
public abstract class ControlMessage implements Serializable {
    /**
     * Wire header is little-endian: a 4-byte sequence at offset 0 and the type byte at offset 4.
     * Every body starts at offset 5.
     */
    public int sequence;
    /**
     * Each subclass constructor sets this to the byte that parse maps back to that class.
     */
    protected int type;
    /**
     * address and port are set only by parseDatagram, from the packet's sender.
     */
    public InetAddress address;
    public int port;
    public long timestamp;

    public ControlMessage() {
    }

    /**
     * Copies only the packet's valid bytes, so body decoders can index the array from 0. Packets
     * shorter than the 5-byte header, or ones that fail to parse, give null.
     */
    public static ControlMessage parseDatagram(DatagramPacket datagram) {
        if (datagram == null || datagram.getLength() < 5) {
            return null;
        }

        // getData may return a larger buffer, so only the valid range is taken; with offset 2 and
        // length 13, bytes 2 through 14 are copied.
        byte[] received = Arrays.copyOfRange(datagram.getData(),
                datagram.getOffset(), datagram.getOffset() + datagram.getLength());

        ControlMessage res = parse(ByteBuffer
                .wrap(received)
                .order(ByteOrder.LITTLE_ENDIAN));

        // address and port are filled in only when parsing succeeds.
        if (res != null) {
            res.address = datagram.getAddress();
            res.port = datagram.getPort();
        }

        return res;
    }

    /**
     * Reads by absolute index from 0 up to limit and ignores position. The buffer must be
     * array-backed and already little-endian to match encode. Returns null for an unknown type, a
     * false decodeBody, or any read past the end.
     */
    public static ControlMessage parse(ByteBuffer buffer) {
        if (buffer == null || buffer.limit() < 5) {
            return null;
        }

        ControlMessage message;
        // array() throws for a buffer with no backing array or a read-only one.
        byte[] data = buffer.array();
        // Decoders index buffer.array() directly, so the array must start at the buffer's first
        // byte and end at its limit.
        if (buffer.arrayOffset() != 0 || data.length != buffer.limit()) {
            // For example, a view starting at array offset 8 with limit 13 is copied into a new
            // 13-byte array that keeps the same byte order.
            data = Arrays.copyOfRange(data, buffer.arrayOffset(), buffer.arrayOffset() + buffer.limit());
            buffer = ByteBuffer.wrap(data).order(buffer.order());
        }

        // The type byte is read from the array rather than through the buffer, so the buffer's
        // position plays no part.
        switch (data[4]) {
            case 0x01:
                message = new DeviceInfoMessage();
                break;
            case 0x02:
                message = new LoginMessage();
                break;
            case 0x04:
                message = new ReceiptMessage();
                break;
            case 0x05:
                message = new KeyEventMessage();
                break;
            case 0x06:
                message = new PlaybackStateMessage();
                break;
            case 0x07:
                message = new AppEnterMessage();
                break;
            case 0x08:
                message = new AppExitMessage();
                break;
            case 0x09:
                message = new LoginRequestMessage();
                break;
            case 0x0A:
                message = new TokenMessage();
                break;
            case 0x0B:
                message = new RecordMessage();
                break;
            case 0x0D:
                message = new AckMessage();
                break;
            case 0x0E:
                message = new PositionMessage();
                break;
            case 0x0F:
                message = new ItemMessage();
                break;
            case 0x10:
                message = new NoticeMessage();
                break;
            case 0x11:
                message = new MultiFieldMessage();
                break;
            // Bytes with no case here, such as 0x03 and 0x0C, also give null.
            default:
                return null;
        }

        // getInt uses the buffer's own order, which is why callers must pass a little-endian
        // buffer; sequence is set before decodeBody runs.
        message.sequence = buffer.getInt(0);
        try {
            if (!message.decodeBody(buffer)) {
                message = null;
            }
        } catch (IndexOutOfBoundsException ignored) {
            message = null;
        }

        return message;
    }

    public int getType() {
        return type;
    }

    protected abstract boolean decodeBody(ByteBuffer buffer);

    /**
     * Leaves the buffer flipped, with position 0 and limit at the encoded length, ready to send.
     * The buffer must have room for the whole message.
     */
    public void encode(ByteBuffer buffer) {
        ((Buffer) buffer).clear();

        // clear resets position and limit but not the old bytes. The order is forced here so that
        // callers need not set it.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putInt(sequence);
        // type is held as an int but written as a single byte.
        buffer.put((byte) type);

        // The body is written starting at position 5.
        encodeBody(buffer);
        ((Buffer) buffer).flip();
    }

    protected abstract void encodeBody(ByteBuffer buffer);

    @Override
    public String toString() {
        // For a message built locally, address shows null and port shows 0.
        return getClass().getSimpleName() + "@" + address + ":" + port + "-" + sequence;
    }
}
