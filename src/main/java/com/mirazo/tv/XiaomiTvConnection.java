/*
 * Remote-control connection to a TV at a given host. start() runs a ResponseReader thread, which
 * opens the TCP control socket, and a RequestWriter thread. sendRequest() queues JSON method calls
 * in pendingRequests for the writer and records any request that has a callback by id in
 * pendingCallbacks. The reader's messages go to a handler on the main looper. Key events and the
 * app upload use HTTP on port 6095 instead, and getPackageVersion() and requestInputCode() block
 * their caller until a callback wakes them.
 */
package com.mirazo.tv;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirazo.update.TvBoxUpdater;
import com.bravovio.web.HttpCallback;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpTaskRunner;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class XiaomiTvConnection implements TvConnection {
    private final String connectionName = "xiaomi connection";
    String host;
    Context context;
    ArrayList<Request> pendingRequests;
    HashMap<String, Request> pendingCallbacks;
    Handler handler;

    boolean openTvApp = false;
    /**
     * Set by ResponseReader after the handshake and cleared by stop().
     */
    boolean connected;
    Socket socket, primarySocket;
    /**
     * Both threads are created once, with the connection; a Thread can be started only once, and
     * stop() sets these fields to null.
     */
    private Thread writerThread = new Thread(new RequestWriter(this));
    private Thread readerThread = new Thread(new ResponseReader(this));
    Thread installThread = null;
    ConnectionListener listener = null;

    public XiaomiTvConnection(Context context, String host, boolean openTvApp) {
        this.pendingCallbacks = new HashMap<String, Request>();
        this.pendingRequests = new ArrayList<Request>();
        this.handler = new XiaomiTvHandler(this, Looper.getMainLooper());
        this.context = context;
        this.host = host;
        this.openTvApp = openTvApp;
    }

    /**
     * Uploads the APK at TvBoxUpdater's path as a multipart POST to port 6095, waits for the
     * response on the calling thread and logs it.
     */
    void installApk(String session) {
        HttpRequest req = HttpRequest.createPost("http://" + host + ":6095/phoneAppInstallV2?session=" + session);
        req.addMultiPart("Filedata", new File(TvBoxUpdater.getInstance(context).getApkFilePath()), "application/vnd.android.package-archive");
        Object response = HttpTaskRunner.fetchObject(req, null);
        Log.e("", "install tv apk complete: " + response);
    }

    /**
     * Nothing is sent here; RequestWriter writes the request on its next pass. A request with a
     * null callback is queued but not recorded in pendingCallbacks.
     */
    void sendRequest(String method, ResponseCallback callback, Object... params) {
        Request request = new Request();
        request.method = method;
        request.callback = callback;
        request.args = params;
        request.id = generateRequestId();

        synchronized (this.pendingRequests) {
            this.pendingRequests.add(request);
        }
        if (callback != null) {
            synchronized (pendingCallbacks) {
                this.pendingCallbacks.put(request.id, request);
            }
        }
    }

    /**
     * Blocks the caller for up to five seconds for the getPackageInfo reply. On a timeout or
     * interrupt it returns whatever versionCode[0] holds, 0 unless the callback wrote it.
     */
    int getPackageVersion(String pkgName) {
        final Object lock = new Object();
        final int[] versionCode = new int[1];
        synchronized (lock) {
            // Sent while the lock is held, so the reply cannot wake the waiters before this wait.
            sendRequest("getPackageInfo", new VersionCodeCallback(this, versionCode, lock), pkgName);
            try {
                lock.wait(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return versionCode[0];
    }

    /**
     * Capacity counts both JSON texts plus 16 and 12 more bytes. For example, 200 control bytes
     * and 30 header bytes give 258, and the first int written is 242, the capacity minus 16.
     */
    static byte[] buildRequestPacket(String requestId, String method, Object... args) {
        long currentTime = System.currentTimeMillis();
        if (args == null) {
            args = new Object[0];
        }
        // the call time is sent as the first argument
        Object[] callArgs = new Object[args.length + 1];
        callArgs[0] = currentTime;
        System.arraycopy(args, 0, callArgs, 1, args.length);
        // method and requestId are spliced in as raw text, so they must not contain quotes or
        // backslashes; only the argument array is serialized by fastjson. methodCallID reuses the
        // same timestamp as the first argument.
        String controlJson = "{\"action\":0,\"control\":{\"type\":0,\"method\":{\"methodCall\": {\"useDataChannelReturn\": true,\"args\":" + JSON.toJSONString(callArgs) + "},\"methodName\":\"" + method + "\",\"methodCallID\":" + currentTime + "}},\"requestId\":\"" + requestId + "\",\"request\": true}";
        String headerJson = "{\"requestId\":\"" + requestId + "\"}";
        byte[] headerJsonBytes = headerJson.getBytes();
        byte[] controlJsonBytes = controlJson.getBytes();

        int capacity = headerJsonBytes.length + controlJsonBytes.length + 12 + 16;
        ByteBuffer b = ByteBuffer.allocate(capacity);
        b.order(ByteOrder.BIG_ENDIAN);

        b.put(new byte[]{});
        b.putInt(capacity - 16);
        b.put(new byte[]{});
        b.putInt(controlJsonBytes.length);
        b.putInt(0);
        b.putInt(headerJsonBytes.length);
        b.put(controlJsonBytes);
        b.put(headerJsonBytes);
        return b.array();
    }

    /**
     * Two ids made in the same millisecond differ only in the random part, which is appended to
     * the timestamp without a separator.
     */
    private static String generateRequestId() {
        String sn = "45";
        String timeStamp = System.currentTimeMillis() + "";
        String random = (int) (Math.random() * 1000000000) + "";
        return sn + ":" + timeStamp + random;
    }

    static final byte[] handshakePrefix = new byte[]{};

    static final byte[] handshakeSuffix = new byte[]{};

    /**
     * Opens the code-entry activity for this host and blocks with no timeout until the registered
     * callback wakes syncObject, then returns the stored code. It may be null if the wait is
     * interrupted. Because the activity needs the main thread, this must run off it.
     */
    final String requestInputCode() {
        Intent intent = new Intent();
        intent.setClass(context, TvXiaomiCodeInputDialogActivity.class);
        intent.putExtra("", host);
        this.context.startActivity(intent);

        final String[] inputCode = new String[1];
        final Object syncObject = new Object();
        StringResultCallback callback = new StringResultCallback(this, inputCode, syncObject);
        TvXiaomiCodeInputDialogActivity.addListener(callback);

        synchronized (syncObject) {
            try {
                syncObject.wait();
            } catch (InterruptedException ignored) {
            }
        }

        TvXiaomiCodeInputDialogActivity.removeListener(callback);
        return inputCode[0];
    }

    public void start() {
        this.readerThread.start();
        this.writerThread.start();
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores its arguments, starts a SocketHandshake thread and reports false.
     */
    public boolean sendTouch(float x, float y, int action) {
        new Thread(new SocketHandshake(this)).start();
        return false;
    }

    /**
     * Maps key codes to the names used by the HTTP keyevent API, and unmapped codes return false.
     * Only the key-up call, with isDown false, sends a request, so a down and up pair gives one
     * press.
     */
    public boolean sendKeyEvent(int keyCode, boolean isDown) {
        String keyCodeString = null;
        switch (keyCode) {
            case 23:
            case 66:
                keyCodeString = "enter";//66==enter,23=="DPAD_CENTER"
                break;
            case 20:
                keyCodeString = "down";
                break;
            case 19:
                keyCodeString = "up";
                break;
            case 22:
                keyCodeString = "right";
                break;
            case 21:
                keyCodeString = "left";
                break;
            case 24:
                keyCodeString = "volumeup";
                break;
            case 25:
                keyCodeString = "volumedown";
                break;
            case 26:
                keyCodeString = "power";
                break;
            case 3:
                keyCodeString = "home";
                break;
            case 4:
                keyCodeString = "back";
                break;
            case 82:
                keyCodeString = "menu";
                break;
            default:
                break;
        }
        if (keyCodeString == null)
            return false;

        String api = "http://" + host + ":6095/controller?action=keyevent&keycode=" + keyCodeString;
        if (!isDown) {
            Log.i("", "about to request " + api);
            // No callback is given, so success or failure of the HTTP call is not reported, and
            // true is returned regardless.
            HttpTaskRunner.submitTask(HttpRequest.createGet(api), null, (HttpCallback) null, 0, null);
        }
        return true;
    }

    public boolean requestApps(AppsCallback callback) {
        return false;
    }

    /**
     * Returns true once queued; the outcome reaches callback through ResultAdapter.
     */
    public boolean openApp(String packageName, BooleanCallback callback) {
        sendRequest("openApp", new ResultAdapter(this, callback), packageName);
        return true;
    }

    public void stop() {
        // Cleared first so isConnected() reports false at once, before the threads have ended.
        this.connected = false;
        if (readerThread != null && readerThread.isAlive())
            readerThread.interrupt();
        if (writerThread != null && writerThread.isAlive())
            writerThread.interrupt();
        this.readerThread = null;
        this.writerThread = null;
        // Closing the socket ends a read that the interrupt cannot wake.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    public boolean uninstallApp(String packageName, BooleanCallback callback) {
        return  false;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * While installThread is non-null, a second call does nothing, so only one InstallTvAppTask
     * runs from here.
     */
    public void startTvAppInstall() {
        if (installThread == null) {
            installThread = new Thread(new InstallTvAppTask(this));
            installThread.start();
        }
    }

}
