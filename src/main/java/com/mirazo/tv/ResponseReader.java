/*
 * Reader thread for XiaomiTvConnection. It opens the TCP socket on port 6093, writes the two
 * handshake arrays, sets connected and posts message 1000. Each frame is then a 16-byte big-endian
 * header whose int at offset 8 gives the body length, followed by the body, which starts with a
 * JSON length and carries the JSON text from byte 12. Each parsed map is posted as message 1002;
 * an ended stream, a bad length or any exception posts 1001 and ends the thread.
 */
package com.mirazo.tv;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

class ResponseReader implements Runnable {
    final XiaomiTvConnection owner;

    ResponseReader(XiaomiTvConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Thread.currentThread().setName("xiaomi connection read");
        try {
            // Stored on the owner so RequestWriter can write to it and stop() can close it.
            owner.socket = new Socket(owner.host, 6093);
            InputStream in = owner.socket.getInputStream();
            OutputStream out = owner.socket.getOutputStream();
            out.write(XiaomiTvConnection.handshakePrefix);
            out.flush();
            out.write(XiaomiTvConnection.handshakeSuffix);
            out.flush();
            owner.connected = true;
            owner.handler.sendMessage(owner.handler.obtainMessage(1000));

            while (true) {
                ByteBuffer headerBuffer = ByteBuffer.allocate(16).order(ByteOrder.BIG_ENDIAN);

                int readCount = 0;
                int segmentLength = 0;
                while (true) {
                    // read may return fewer bytes than asked; the loop keeps filling until all 16
                    // header bytes are in or the stream ends.
                    int c = in.read(headerBuffer.array(), readCount, headerBuffer.array().length - readCount);
                    if (c <= 0) { //stream closed?
                        break;
                    } else {
                        readCount += c;
                        if (readCount == 16) {
                            segmentLength = headerBuffer.getInt(8);
                            break;
                        }
                    }
                }
                // Also reached when the stream ended mid-header, since segmentLength then keeps
                // its initial 0.
                if (segmentLength <= 0) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(1001));
                    break;
                }
                // Initial capacity is capped at 8192, so a large declared length does not allocate
                // it all in advance.
                ByteArrayOutputStream segment = new ByteArrayOutputStream(Math.min(segmentLength, 8192));
                byte[] chunk = new byte[8192];
                boolean closed = false;

                readCount = 0;
                while (readCount < segmentLength) {
                    int c = in.read(chunk, 0, Math.min(chunk.length, segmentLength - readCount));
                    if (c <= 0) {//stream closed?
                        owner.handler.sendMessage(owner.handler.obtainMessage(1001));
                        closed = true;
                        break;
                    } else {
                        segment.write(chunk, 0, c);
                        readCount += c;
                    }
                }
                if (closed) {
                    break;
                }
                if (segmentLength < 12) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(1001));
                    break;
                }
                ByteBuffer dataBuffer = ByteBuffer.wrap(segment.toByteArray()).order(ByteOrder.BIG_ENDIAN);
                int jsonLength = dataBuffer.getInt(0);
                // Example: segmentLength 40 leaves 28 bytes after the 12-byte prefix, so a
                // jsonLength of 30 is rejected.
                if (jsonLength < 0 || jsonLength > segmentLength - 12) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(1001));
                    break;
                }
                // This String constructor decodes with the platform default charset.
                String data = new String(dataBuffer.array(), 12, jsonLength);
                // A JSON array would fail this cast and end the thread through the catch below
                // with message 1001.
                Map<String, Object> json = (Map<String, Object>) JSON.parse(data);
                owner.handler.sendMessage(owner.handler.obtainMessage(1002, json));
            }
        } catch (Exception e) {
            e.printStackTrace();
            owner.handler.sendMessage(owner.handler.obtainMessage(1001));
        }
    }
}
