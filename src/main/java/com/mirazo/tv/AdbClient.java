/*
 * Drives one ADB connection over TCP and runs shell and file-sync commands through it. AdbReadLoop
 * creates the socket, answers auth and routes replies by local id into streams, while AdbWriteLoop
 * sends queued OPEN messages once CNXN has marked the client connected; start() launches both
 * loops. Most command helpers open a stream with openShell and read until the read loop marks it
 * closed. Events reach the listener through AdbHandler on the main looper, and connect() runs
 * AdbBootTask to install and open the TV app.
 */
package com.mirazo.tv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adb.lib.AdbStream;
import com.adb.lib.MessageUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdbClient implements TvConnection {

	/**
	 * Starts at 4096; AdbReadLoop replaces it with the CNXN reply's arg1, and pushFile sizes its
	 * DATA buffer from it.
	 */
	int bufferSize = 0x1000;
	Socket socket;
	String host;
	int port;
	/**
	 * Set by the CNXN reply and cleared by disconnect; while false the write loop holds messages
	 * back and the read loop ignores stream replies.
	 */
	boolean connected;
	ConnectionListener listener = null;
	private boolean secure = false;

	private int lastLocalId;

	Map<Integer, AdbStream> streams = new ConcurrentHashMap<Integer, AdbStream>();

	/**
	 * Bound to the main looper, so listener and callback calls land on the main thread whichever
	 * thread posts them.
	 */
	Handler handler = new AdbHandler(this, Looper.getMainLooper());

	Thread bootThread = null;
	Context context;

	Queue<byte[]> writeQueue = new ConcurrentLinkedQueue<byte[]>();

	private Thread writeThread = new Thread(new AdbWriteLoop(this));
	private Thread readThread = new Thread(new AdbReadLoop(this));

	public AdbClient(String host, int port, boolean secure) {
		this.host = host;
		this.port = port;
		this.secure = secure;
	}

	private void enqueue(byte[] msg) {
		writeQueue.add(msg);
	}

	/**
	 * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
	 * sees one literal word: a'b becomes 'a'\''b', and null becomes 'null'.
	 */
	private static String shellQuote(String arg) {
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	/**
	 * Parses the first versionCode= value in the dumpsys output: for "versionCode=15 minSdk=21"
	 * the digit scan stops at the space and 15 is parsed. Returns 0 when the key is missing or no
	 * digit follows it, and a digit run beyond the int range makes parseInt throw out of this
	 * method.
	 */
	final int getVersionCode(String packageName) {
		AdbStream shellStream = openShell("shell:dumpsys package " + shellQuote(packageName) + " | grep versionCode");
		StringBuffer sb = new StringBuffer();
		try {
			while (!shellStream.isClosed()) {
				sb.append(new String(shellStream.readData()));
			}
		} catch (Exception e) {
		}

		String outs = sb.toString();
		final String key = "versionCode=";
		int idx = outs.indexOf(key);
		if (idx >= 0) {
			int s = -1;
			for (int i = idx + key.length(); i < outs.length(); i++) {
				char c = outs.charAt(i);
				if (c >= '0' && c <= '9') {
					s = i;
				} else {
					break;
				}
			}
			if (s > idx) {
				return Integer.parseInt(outs.substring(idx + key.length(), s + 1));
			}
		}
		return 0;
	}

	/**
	 * Uploads a local file over the sync service as one SEND header, then DATA records, then a
	 * DONE record. Returns false before opening a stream when there is no socket, and after any
	 * exception; true only means every write completed.
	 */
	boolean pushFile(String apkFile, String serverPath) {
		Log.i("adb", "about to push file " + apkFile + " to " + serverPath);
		OutputStream os = getOutputStream();
		if (os == null) {
			return false;
		}

		AdbStream shellStream = openShell("sync:");
		try {
			// SEND request: remote path followed by ",33188"
			byte[] remote = serverPath.getBytes();
			ByteBuffer msg = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
			msg.put((byte) 0x53);
			msg.put((byte) 0x45);
			msg.put((byte) 0x4E);
			msg.put((byte) 0x44);
			// The length counts the path plus the six suffix bytes: the 37-byte boot-task path
			// gives 43 and a 51-byte message, and a path over 86 bytes overflows this 100-byte
			// buffer and ends in false.
			msg.putInt(remote.length + 6);
			msg.put(remote);
			msg.put((byte) 0x2c);
			msg.put((byte) 0x33);
			msg.put((byte) 0x33);
			msg.put((byte) 0x31);
			msg.put((byte) 0x38);
			msg.put((byte) 0x38);
			shellStream.write(msg.array(), msg.position());

			// DATA chunks
			msg = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
			byte[] buf = new byte[65536];
			int n = 0;
			FileInputStream fis = new FileInputStream(apkFile);
			while ((n = fis.read(buf)) > 0) {
				msg.put((byte) 0x44);
				msg.put((byte) 0x41);
				msg.put((byte) 0x54);
				msg.put((byte) 0x41);
				msg.putInt(n);
				int x = 0;
				int y = n;
				while (x < y) {
					// With bufferSize 4096, a full 65536-byte read goes out as 17 writes: 8 header
					// bytes plus 4088 data bytes, then 15 writes of 4096, then the last 8.
					int c = msg.remaining() > (n - x) ? n - x : msg.remaining();
					msg.put(buf, x, c);
					shellStream.write(msg.array(), msg.position());
					// Rewinding resets the position, so the next piece overwrites from the start
					// and position() counts only that piece.
					msg.rewind();
					x += c;
				}
			}
			fis.close();

			// DONE
			msg.put((byte) 0x44);
			msg.put((byte) 0x4F);
			msg.put((byte) 0x4E);
			msg.put((byte) 0x45);
			msg.putInt(0x559F38A2);
			shellStream.write(msg.array(), msg.position());

			shellStream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				shellStream.close();
			} catch (Exception e1) {
			}
		}
		return false;
	}

	/**
	 * Runs pm install -r and treats any output containing Success as installed; output read before
	 * an exception still counts.
	 */
	final boolean installApk(String apkFile) {
		Log.i("adb", "about to install apk in tv: " + apkFile);
		AdbStream shellStream = openShell("shell:pm install -r " + shellQuote(apkFile));
		StringBuffer sb = new StringBuffer();
		try {
			while (!shellStream.isClosed()) {
				sb.append(new String(shellStream.readData()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString().contains("Success");
	}

	/**
	 * Synchronized so that concurrent callers get distinct ids. The stream is registered before
	 * its OPEN is queued, so the read loop can find it when the OKAY arrives.
	 */
	final synchronized AdbStream openShell(String cmd) {
		this.lastLocalId++;
		AdbStream shellStream = new AdbStream(getOutputStream(), this.lastLocalId);
		streams.put(lastLocalId, shellStream);
		enqueue(MessageUtil.open(this.lastLocalId, cmd));
		return shellStream;
	}

	final OutputStream getOutputStream() {
		try {
			return socket != null ? socket.getOutputStream() : null;
		} catch (IOException e) {
			return null;
		}
	}

	public String launchApp(String packageName) {
		AdbStream shellStream = openShell("shell:monkey -p " + shellQuote(packageName) + " -c android.intent.category.LAUNCHER 1");
		StringBuffer sb = new StringBuffer();
		try {
			while (!shellStream.isClosed()) {
				sb.append(new String(shellStream.readData()));
			}
		} catch (Exception e) {
		}

		return sb.toString();
	}

	public String startActivity(String packageName, String activity) {
		AdbStream shellStream = openShell(
				"shell:am start --user 0 -n " + shellQuote(packageName + "/" + activity));
		StringBuffer sb = new StringBuffer();
		try {
			while (!shellStream.isClosed()) {
				sb.append(new String(shellStream.readData()));
			}
		} catch (Exception e) {
		}

		return sb.toString();
	}

	/**
	 * A Thread can start only once, so the NEW check turns repeat calls into no-ops, and after
	 * disconnect nulls the threads this does nothing.
	 */
	public void start() {
		if (readThread != null && readThread.getState() == Thread.State.NEW) {
			readThread.start();
			writeThread.start();
		}
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only key-up sends input keyevent, and the output is never read; the result is always true.
	 */
	public boolean sendKeyEvent(int keyCode, boolean isDown) {
		if (!isDown) {
			openShell("shell:input keyevent " + keyCode);
		}
		return true;
	}

	public boolean requestApps(AppsCallback callback) {
		return false;
	}

	public boolean launchAppAsync(String packageName, BooleanCallback callback) {
		new Thread(new AdbLaunchTask(this, packageName, callback)).start();
		return true;
	}

	/**
	 * The threads are dropped, so start cannot restart this client afterwards.
	 */
	public void disconnect() {
		connected = false;
		if (readThread != null && readThread.isAlive()) {
			readThread.interrupt();
		}
		if (writeThread != null && writeThread.isAlive()) {
			writeThread.interrupt();
		}
		readThread = null;
		writeThread = null;
		// Closing the socket ends a read that the interrupt cannot wake.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public boolean stopApp(String packageName, BooleanCallback callback) {
		return false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		// Only one boot task runs at a time, and AdbBootTask clears bootThread when it
		// finishes.
		if (bootThread == null) {
			bootThread = new Thread(new AdbBootTask(this));
			bootThread.start();
		}
	}

}
