// Stands in for the remote-control receiver of a letv TV on UDP 9900 (bound to its own
// 127.0.0.x): it answers a "ping" from the address it is bound to and keeps the key and pointer
// datagrams it receives ("key:<code>:<down|up>", "mouse:<x>:<y>:<action>").
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LetvReceiver {
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final DatagramSocket socket;

    public LetvReceiver(String host) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 9900));
        FakeAdbd.daemon(this::serve);
    }

    private void serve() {
        byte[] buf = new byte[512];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String text = new String(p.getData(), 0, p.getLength());
                if (text.equals("ping")) {
                    byte[] pong = "pong".getBytes();
                    socket.send(new DatagramPacket(pong, pong.length, p.getSocketAddress()));
                } else {
                    received.add(text);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void stop() {
        socket.close();
    }
}
