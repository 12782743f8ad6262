/*
 * Checks the control-message codec by round trips. Each message is encoded into a buffer and
 * wrapped in a datagram from a loopback sender. ControlMessage.parseDatagram then parses it back
 * and must give the same class, sequence and fields, plus the sender's port. Byte arrays that are
 * too short, of an unknown kind, or cut off before a key message's fields must parse to null
 * rather than throw.
 */
package com.mirazo.tv.protocol;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlMessageTest {

    /**
     * Shared by the round-trip tests; the class, sequence and port checks here hold for every
     * message kind, and the caller casts the result to compare its own fields.
     */
    private static ControlMessage roundTrip(ControlMessage m) throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(2048);
        m.encode(buf);
        // Only the bytes up to the limit that encode left are sent, so the unused tail of the
        // 2048-byte buffer never reaches the parser.
        byte[] bytes = Arrays.copyOf(buf.array(), buf.limit());
        DatagramPacket p = new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.2"), 7077);
        ControlMessage back = ControlMessage.parseDatagram(p);
        assertNotNull(back);
        assertEquals(m.getClass(), back.getClass());
        assertEquals(m.sequence, back.sequence);
        // The port comes from the datagram's sender, not from the encoded bytes, so it must equal
        // the 7077 given to the packet above.
        assertEquals(7077, back.port);
        return back;
    }

    @Test
    public void keyAndPositionMessagesRoundTrip() throws Exception {
        KeyEventMessage k = new KeyEventMessage();
        k.sequence = 7;
        k.action = KeyAction.PRESS;
        k.keyCode = 24;
        KeyEventMessage kb = (KeyEventMessage) roundTrip(k);
        assertEquals(KeyAction.PRESS, kb.action);
        assertEquals(24, kb.keyCode);

        PositionMessage pos = new PositionMessage();
        pos.positionX = 0.25f;
        pos.positionY = -3.5f;
        pos.mode = 1;
        PositionMessage pb = (PositionMessage) roundTrip(pos);
        // A delta of 0 demands exact float equality: the codec must carry values such as -3.5f bit
        // for bit.
        assertEquals(0.25f, pb.positionX, 0f);
        assertEquals(-3.5f, pb.positionY, 0f);
        assertEquals(1, pb.mode);
    }

    @Test
    public void textMessagesRoundTrip() throws Exception {
        TokenMessage t = new TokenMessage();
        t.token = "tok-123";
        assertEquals("tok-123", ((TokenMessage) roundTrip(t)).token);

        NoticeMessage n = new NoticeMessage();
        n.notice = "http://example/notice";
        assertEquals(n.notice, ((NoticeMessage) roundTrip(n)).notice);

        ItemMessage i = new ItemMessage();
        i.message = "0";
        i.itemId = "item";
        i.extraData = "order";
        ItemMessage ib = (ItemMessage) roundTrip(i);
        assertEquals("0", ib.message);
        assertEquals("item", ib.itemId);
        assertEquals("order", ib.extraData);
    }

    @Test
    public void messageWithoutSenderDescribesItself() {
        KeyEventMessage k = new KeyEventMessage();
        k.sequence = 3;
        // With no datagram behind it, the message has a null address and port 0, so the text reads
        // class@address:port-sequence, with sequence 3 at the end.
        assertEquals("KeyEventMessage@null:0-3", k.toString());
    }

    @Test
    public void shortOrUnknownDatagramParsesToNull() {
        // Each array must give null: the first is only three bytes long, the second is of a kind
        // the parser does not know, and the third is a key message that stops before its fields
        // end.
        byte[] shortOne = {1, 0, 0};
        assertNull(ControlMessage.parseDatagram(new DatagramPacket(shortOne, shortOne.length)));
        byte[] unknown = {1, 0, 0, 0, 0x7F, 0, 0};
        assertNull(ControlMessage.parseDatagram(new DatagramPacket(unknown, unknown.length)));
        byte[] truncatedKey = {1, 0, 0, 0, 0x05, 0x01};
        assertNull(ControlMessage.parseDatagram(new DatagramPacket(truncatedKey, truncatedKey.length)));
    }
}
