/*
 * Looks for TVs on the phone's /24 by sending an HTTP getsysteminfo request to TCP port 6095 on
 * each host .2 to .254 except its own, using non-blocking channels on one Selector. After the
 * connection attempts are issued, the loop polls for up to 10 seconds. Each connected host gets
 * the request, and a response containing a "devicename" field becomes a TvDevice with that
 * friendly name, passed to DeviceScanner.addOrUpdateDevice. channels and addresses are parallel
 * lists and lose entries together at one index. run sends handler message 100 once the scan ends.
 */
package com.mirazo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class XiaomiScanner implements Runnable {

    private Selector selector;
    /**
     * Channels still being watched; index n matches index n of addresses, and both drop that entry
     * together once the host is found, fails or closes.
     */
    private ArrayList<SocketChannel> channels = new ArrayList<>();
    private ArrayList<String> addresses = new ArrayList<>();

    private DeviceScanner deviceScanner;
    private Handler handler;
    Context context;
    private int port;
    private ArrayList<TvDevice> devices;

    /**
     * Copies the shared handler, context, port and device list from the DeviceScanner; devices is
     * used here only for logging.
     */
    XiaomiScanner(DeviceScanner deviceScanner) {
        this.deviceScanner = deviceScanner;
        this.handler = deviceScanner.handler;
        this.context = deviceScanner.context;
        this.port = deviceScanner.port;
        this.devices = deviceScanner.devices;
    }

    /**
     * Builds a minimal HTTP/1.1 request whose Host header names the same port 6095 that the
     * channel connects to; the final empty line ends the headers so the server can answer.
     */
    private String buildHttpRequest(String host) {
        String sb = "GET /controller?action=getsysteminfo HTTP/1.1\r\n"
                + "Host: " + host + ":6095\r\n"
                + "Connection: keep-alive\r\n"
                + "Cache-Control: max-age=0\r\n"
                + "Accept: text/html,application/xhtml+xml,application/xml;\r\n"
                + "User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2398.0 Safari/537.36\r\n"
                + "\r\n";
        return sb;
    }

    public void scanXiaomiSubnet() {
        int localIP = this.deviceScanner.getLocalIp();
        if (localIP == 0) {
            // A Toast needs a looper, so it is posted to the main one.
            new Handler(Looper.getMainLooper()).post(new XiaomiScanToast(this));
            return;
        }

        int ownHostNumber = (localIP >> 24) & 0xff;
        String subNet = String.format("%d.%d.%d.", localIP & 0xff, (localIP >> 8) & 0xff, (localIP >> 16) & 0xff);
        String.format("%d.%d.%d.%d", localIP & 0xff, (localIP >> 8) & 0xff, (localIP >> 16) & 0xff, (localIP >> 24) & 0xff);

        try {
            this.selector = Selector.open();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Tries hosts .2 through .254, skipping its own, with at least 2 ms between attempts.
        int i = 2;
        for (; i < 0xFF; i++) {
            if(i != ownHostNumber){
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // A stopped scan tries no more hosts, and keeps the flag for the loop below.
                    Thread.currentThread().interrupt();
                    break;
                }
                String testIP = subNet + i;
                try {
                    SocketChannel channel = SocketChannel.open();
                    channel.configureBlocking(false);
                    // A non-blocking connect to port 6095; its outcome arrives later as a
                    // connectable key.
                    channel.connect(new InetSocketAddress(testIP, 6095));
                    channel.register(selector, channel.validOps());
                    channels.add(channel);
                    addresses.add(testIP);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An error opening or registering a channel stops issuing further hosts; those
                    // already registered are still polled.
                    break;
                }
            }
        }

        // The 10 s timeout starts after all connection attempts are issued.
        long startTime = System.currentTimeMillis();
        try {
            while (true) {
                if (channels.size() == 0) {
                    Log.i("xiaomi scanner", "tv device scan loop finished with: " + devices.toString());
                    break;
                }

                // A stop ends the scan as the timeout does.
                if (Thread.currentThread().isInterrupted()
                        || (System.currentTimeMillis() - startTime) >= 10 * 1000) { // scan timeout
                    for (SocketChannel openChannel : channels) {
                        openChannel.close();
                    }
                    Log.i("xiaomi scanner", "tv device scan loop finished because of timeout with: " + devices.toString());
                    Log.i("xiaomi scanner", "tv device scan loop finished: " + addresses.toString());
                    channels.clear();
                    addresses.clear();
                    break;
                }

                // Waits at most 100 ms, so the timeout and interrupt checks run at that rate while
                // idle.
                if(selector.select(100) > 0) {
                    Set<SelectionKey> selectedKeys = selector.selectedKeys();
                    for (SelectionKey k : selectedKeys) {
                        SocketChannel channel = (SocketChannel) k.channel();
                        int idx = channels.indexOf(k.channel());
                        if (idx < 0) continue;
                        String address = addresses.get(idx);
                        // Each event gets a new, empty buffer, so a response is matched only
                        // against the bytes read in this one event.
                        ByteBuffer buffer = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
                        if (k.isConnectable() || k.isReadable()) {
                            // On the connect event a failure drops the host from both lists; on
                            // success, interest narrows to read and the request is sent, then
                            // control falls through to try a read at once.
                            if (!channel.isConnected()) {
                                try {
                                    channel.finishConnect();
                                } catch (IOException ex) {
                                    k.cancel();
                                    channel.close();
                                    channels.remove(idx);
                                    addresses.remove(idx);
                                    continue;
                                }
                                if (channel.isConnected()) {
                                    k.interestOps(SelectionKey.OP_READ);
                                    channel.write(ByteBuffer.wrap(buildHttpRequest(address).getBytes()));
                                }
                            }

                            Log.i("xiaomi scanner", "socket is readable from ip: " + address);
                            // Reached when finishConnect returned false because the connect is
                            // still pending; the key is handled again on a later select.
                            if (!channel.isConnected())
                                continue;
                            int read;
                            try {
                                // Drains what is available; read ends as 0 when nothing more is
                                // waiting, or -1 at end of stream.
                                while ((read = channel.read(buffer)) > 0) {
                                }
                            } catch (IOException ex) {
                                // An I/O error while reading drops only this host.
                                k.cancel();
                                channel.close();
                                channels.remove(idx);
                                addresses.remove(idx);
                                continue;
                            }

                            buffer.flip();
                            // Decodes only the bytes read, with the platform default charset.
                            String response = new String(buffer.array(), 0, buffer.limit());
                            // Captures the quoted value of the first devicename field:
                            // "devicename":"Living Room TV" gives Living Room TV, while a value
                            // holding a quote does not match.
                            Pattern pattern = Pattern.compile("\"devicename\":\"([^\"]+)\"");
                            Matcher matcher = pattern.matcher(response.toString());
                           if (matcher.find()) {
                               TvDevice tvDevice = new TvDevice();
                               tvDevice.address = address;
                               tvDevice.friendlyName = matcher.group(1);
                               tvDevice.tvDetected = true;
                               deviceScanner.addOrUpdateDevice(tvDevice);
                               Log.e("xiaomi scanner", "tv found, now devices list is " + devices.toString());
                               k.cancel();
                               channel.close();
                               channels.remove(idx);
                               addresses.remove(idx);
                           } else if (read < 0) {
                               // The host closed without naming itself.
                               k.cancel();
                               channel.close();
                               channels.remove(idx);
                               addresses.remove(idx);
                           } else {
                               // Data arrived but held no name, and the stream is still open; the
                               // host stays registered and is read again on its next readable
                               // event.
                               Log.e("xiaomi scanner", "xiaomi response is " + response.toString());
                           }
                        }
                    }
                    // Handled keys leave the selected set, so select reports them again when more
                    // data arrives.
                    selectedKeys.clear();
                    Thread.sleep(10);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleanup for all exits: after a timeout the lists are already empty, and after an
        // exception any open channels are closed here, then the selector.
        try {
            for (SocketChannel openChannel : channels) {
                openChannel.close();
            }
            channels.clear();
            selector.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Entry point for the scanner thread; handler message 100 follows every scan, including after
     * an early return or a caught exception.
     */
    public void run() {
        Thread.currentThread().setName("xiaomi scanner");
        try {
            scanXiaomiSubnet();
        } catch (Exception ignored) {
        }
        handler.sendMessage(handler.obtainMessage(100));
    }
}
