/*
 * Owns the socket side of the ADB link. It builds the auth key, opens the socket the rest of
 * AdbClient writes through and sends CONNECT, then parses incoming messages until it is
 * interrupted or an exception ends it. CNXN marks the client connected, stream replies go to
 * AdbStream objects by local id, and AUTH tokens are answered first with a signature and then with
 * the public key. On exit it posts 1001 to the main-thread handler.
 */
package com.mirazo.tv;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;

import com.adb.lib.AdbAuth;
import com.adb.lib.AdbStream;
import com.adb.lib.MessageUtil;
import com.adb.lib.ParsedMessage;

class AdbReadLoop implements Runnable {

    final AdbClient owner;

	/**
	 * Records whether a signed token has already gone out; the next AUTH token then gets the
	 * public key instead.
	 */
	private boolean authSent;
	private AdbAuth authKey;

	AdbReadLoop(AdbClient owner) {
		super();
        this.owner = owner;

		this.authSent = false;
		this.authKey = null;
	}

    @Override
    public void run() {
        Thread.currentThread().setName("adb connection read");
        try {
			authKey = AdbAuth.create(KeyData.privateKeyBytes, KeyData.publicKeyBytes);
            owner.socket = new Socket(owner.host, owner.port);
            InputStream is = owner.socket.getInputStream();
            OutputStream os = owner.socket.getOutputStream();
            // CONNECT bypasses the write queue, because the write loop sends nothing until CNXN
            // sets connected.
            os.write(MessageUtil.connect());
            os.flush();
            while (!Thread.currentThread().isInterrupted()) {
                ParsedMessage msg = ParsedMessage.parse(is);
                if (MessageUtil.isValid(msg)) {
                    switch (msg.command) {
                    case 1314410051: // CNXN
                        owner.bufferSize = msg.arg1;
                        owner.connected = true;
                        owner.handler
                                .sendMessage(owner.handler.obtainMessage(1000));
                        break;
                    case 1497451343: // OKAY
                    case 1163154007: // WRTE
                    case 1163086915: // CLSE
                        if (!owner.connected) { break; }
                        // arg1 of these replies is the local id that openShell used as the map
                        // key.
                        AdbStream stream = owner.streams.get(msg.arg1);
                        if (stream != null) {
                            synchronized (stream) {
                                if (msg.command == 1497451343) {
                                    stream.setRemoteId(msg.arg0);
                                    stream.markOpen();
                                    // Wakes one thread waiting on this stream's monitor; without
                                    // the enclosing synchronized block notify would throw
                                    // IllegalMonitorStateException.
                                    stream.notify();
                                }
                                else if (msg.command == 1163154007) {
                                    stream.receive(msg.payload);
                                    stream.acknowledge();
                                }
                                else if (msg.command == 1163086915) {
                                    owner.streams.remove(msg.arg1);
                                    stream.markClosed();
                                }
                            }
                        }
                        break;
                    case 1213486401: // AUTH
                    	if (msg.arg0 != 1) {
                    		// This continue moves on to the next message rather than only leaving
                    		// the switch.
                    		continue;
                    	}
                    	if (authKey == null) {
                    		// Returning here ends the thread without posting 1001.
                    		return;
                    	}
                    	if (authSent) {
                    		byte[] payload = authKey.getPublicKeyBytes();
                    		byte[] authMsg = MessageUtil.auth(3, payload);
                    		os.write(authMsg);
                    	}
                    	else {
                    		try {
                    			byte[] signature = authKey.sign(msg.payload);
                        		byte[] authMsg = MessageUtil.auth(2, signature);
                        		os.write(authMsg);
								
							} catch (GeneralSecurityException e) {}
                    		// Set even when signing throws, so the next token is answered with the
                    		// public key.
                    		authSent = true;
                    	}
                        os.flush();
                    	break;
                    default:
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        owner.handler.sendMessage(owner.handler.obtainMessage(1001));
    }
}
