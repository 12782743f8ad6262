// Stands in for the adb daemon of a TV box on TCP 5555 (bound to its own 127.0.0.x): CNXN with the
// device properties after AUTH (a token; a signature from a key it accepted before, or the public
// key, which it accepts as the user would), OPEN/OKAY/WRTE/CLSE streams, and the shell and sync
// services the app uses, run against its own state: installed packages and their versions, pushed
// files, started apps, broadcasts and received keys. An apk here is any file whose bytes hold
// "package=<name>;versionCode=<n>;".
package standin;

import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbProtocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FakeAdbd {
    static final Pattern APK = Pattern.compile("package=([\\w.]+);versionCode=(\\d+);");

    public final String host;
    public final String model;
    public final Map<String, Integer> packages = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final List<String> started = new CopyOnWriteArrayList<>();
    public final List<String> broadcasts = new CopyOnWriteArrayList<>();
    public final List<Integer> keys = new CopyOnWriteArrayList<>();
    private final List<BigInteger[]> acceptedKeys = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public FakeAdbd(String host, String model) {
        this.host = host;
        this.model = model;
    }

    public FakeAdbd start() throws IOException {
        server = new ServerSocket(5555, 50, InetAddress.getByName(host));
        daemon(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                }
            } catch (IOException ignored) {
            }
        });
        return this;
    }

    public void stop() throws IOException {
        server.close();
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "standin-adbd");
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket socket) {
        Map<Integer, ByteArrayOutputStream> syncs = new HashMap<>();
        byte[] token = new byte[20];
        int nextId = 100;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                ByteBuffer h = ByteBuffer.wrap(readN(in, 24)).order(ByteOrder.LITTLE_ENDIAN);
                int cmd = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt();
                byte[] payload = readN(in, h.getInt(12));
                if (cmd == AdbProtocol.CMD_CNXN) {
                    new SecureRandom().nextBytes(token);
                    out.write(AdbProtocol.generateAuth(AdbProtocol.AUTH_TYPE_TOKEN, token));
                } else if (cmd == AdbProtocol.CMD_AUTH && arg0 == AdbProtocol.AUTH_TYPE_SIGNATURE) {
                    if (verifies(payload, token)) {
                        out.write(connectReply());
                    } else {
                        new SecureRandom().nextBytes(token);
                        out.write(AdbProtocol.generateAuth(AdbProtocol.AUTH_TYPE_TOKEN, token));
                    }
                } else if (cmd == AdbProtocol.CMD_AUTH && arg0 == AdbProtocol.AUTH_TYPE_RSA_PUBLIC) {
                    // Keys live only in this object's list, so a new FakeAdbd has forgotten every
                    // key, whereas a real adbd keeps the keys it has accepted on the device across
                    // restarts.
                    acceptedKeys.add(parseKey(payload));
                    out.write(connectReply());
                } else if (cmd == AdbProtocol.CMD_OPEN) {
                    int id = nextId++;
                    String dest = new String(payload, 0, payload.length - 1, "UTF-8");
                    out.write(AdbProtocol.generateReady(id, arg0));
                    if (dest.equals("sync:")) {
                        syncs.put(id, new ByteArrayOutputStream());
                    } else {
                        // Any service other than shell: and sync: gets OKAY and then CLSE with no
                        // output here, whereas a real adbd refuses a service it cannot open with
                        // CLSE alone.
                        String output = dest.startsWith("shell:") ? shell(dest.substring(6)) : "";
                        if (!output.isEmpty()) {
                            out.write(AdbProtocol.generateWrite(id, arg0, output.getBytes("UTF-8")));
                        }
                        out.write(AdbProtocol.generateClose(id, arg0));
                    }
                } else if (cmd == AdbProtocol.CMD_WRTE) {
                    ByteArrayOutputStream sync = syncs.get(arg1);
                    if (sync != null) {
                        sync.write(payload);
                        sync(sync);
                    }
                    out.write(AdbProtocol.generateReady(arg1, arg0));
                } else if (cmd == AdbProtocol.CMD_CLSE) {
                    if (syncs.remove(arg1) != null) {
                        out.write(AdbProtocol.generateClose(arg1, arg0));
                    }
                }
                out.flush();
            }
        } catch (Exception ignored) {
        }
    }

    private byte[] connectReply() {
        String props = "device::ro.product.name=" + model.toLowerCase() + ";ro.product.model=" + model
                + ";ro.product.device=" + model.toLowerCase() + ";\0";
        return AdbProtocol.generateMessage(AdbProtocol.CMD_CNXN, 0x01000000, 4096, props.getBytes());
    }

    /** The public key payload: base64 of (words, n0inv, modulus LE words, rr, exponent), a name. */
    private static BigInteger[] parseKey(byte[] payload) {
        String text = new String(payload).trim();
        ByteBuffer b = ByteBuffer.wrap(Base64.getDecoder().decode(text.split("[ \0]")[0]))
                .order(ByteOrder.LITTLE_ENDIAN);
        int words = b.getInt();
        b.getInt();
        byte[] modulus = new byte[words * 4];
        for (int i = modulus.length - 1; i >= 0; i--) {
            modulus[i] = b.get();
        }
        b.position(b.position() + words * 4);
        return new BigInteger[] {new BigInteger(1, modulus), BigInteger.valueOf(b.getInt())};
    }

    /** The signature opens, with an accepted key, to the PKCS#1 SHA-1 padding and the token. */
    private boolean verifies(byte[] signature, byte[] token) {
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(AdbCrypto.SIGNATURE_PADDING, 0, AdbCrypto.SIGNATURE_PADDING.length);
        expected.write(token, 0, token.length);
        BigInteger want = new BigInteger(1, expected.toByteArray());
        for (BigInteger[] key : acceptedKeys) {
            if (new BigInteger(1, signature).modPow(key[1], key[0]).equals(want)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the sync requests gathered so far: SEND path,mode / DATA n bytes ... / DONE mtime. */
    private void sync(ByteArrayOutputStream data) {
        ByteBuffer b = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Only SEND is handled here: STAT, RECV and LIST requests are ignored. After DONE no
        // sync-level OKAY status goes back to the client, which a real adbd does send.
        if (b.remaining() < 8 || !new String(data.toByteArray(), 0, 4).equals("SEND")) {
            return;
        }
        b.position(4);
        byte[] target = new byte[b.getInt()];
        b.get(target);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (b.remaining() >= 8) {
            byte[] id = new byte[4];
            b.get(id);
            int n = b.getInt();
            if (new String(id).equals("DONE")) {
                // The mode after the comma and the mtime carried by DONE are dropped here, whereas
                // a real adbd applies both to the file it writes.
                String path = new String(target).replaceFirst(",\\d+$", "");
                files.put(path, file.toByteArray());
                data.reset();
                return;
            }
            if (b.remaining() < n) {
                return;
            }
            byte[] chunk = new byte[n];
            b.get(chunk);
            file.write(chunk, 0, n);
        }
    }

    private String shell(String line) {
        commands.add(line);
        List<String> w = words(line);
        String cmd = String.join(" ", w);
        if (cmd.startsWith("dumpsys package ")) {
            Integer v = packages.get(w.get(2));
            // Only this one line comes back, with fixed minSdk and targetSdk values, where a real
            // dumpsys package prints the package's whole record.
            return v == null ? "" : "    versionCode=" + v + " minSdk=14 targetSdk=22\n";
        } else if (cmd.startsWith("pm install ")) {
            byte[] apk = files.get(w.get(w.size() - 1));
            Matcher m = APK.matcher(apk == null ? "" : new String(apk, java.nio.charset.StandardCharsets.ISO_8859_1));
            if (!m.find()) {
                return "Failure [INSTALL_FAILED_INVALID_APK]\n";
            }
            packages.put(m.group(1), Integer.parseInt(m.group(2)));
            return "Success\n";
        } else if (cmd.startsWith("am start ")) {
            String component = w.get(w.size() - 1);
            // Any activity name passes once its package is installed, unlike a real am start,
            // which reports a missing activity class even in an installed package.
            if (!packages.containsKey(component.split("/")[0])) {
                return "Error: Activity class {" + component + "} does not exist.\n";
            }
            started.add(component);
            return "Starting: Intent { cmp=" + component + " }\n";
        } else if (cmd.startsWith("monkey -p ")) {
            if (!packages.containsKey(w.get(2))) {
                return "** No activities found to run, monkey aborted.\n";
            }
            // The package is only recorded here, and nothing is launched or injected, as is the
            // key code for input keyevent below.
            started.add(w.get(2));
            return "Events injected: 1\n";
        } else if (cmd.startsWith("am broadcast ")) {
            broadcasts.add(w.get(w.size() - 1));
            return "Broadcast completed: result=0\n";
        } else if (cmd.startsWith("input keyevent ")) {
            keys.add(Integer.parseInt(w.get(2)));
            return "";
        }
        return "/system/bin/sh: " + w.get(0) + ": not found\n";
    }

    /** Splits a shell line into words, undoing '...' quoting and backslash escapes. */
    static List<String> words(String line) {
        // Double quotes and other shell syntax are kept as plain characters here, unlike sh, which
        // also removes double quotes.
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '\'') {
                    quoted = false;
                } else {
                    word.append(c);
                }
                continue;
            }
            if (c == ' ') {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            if (word == null) {
                word = new StringBuilder();
            }
            if (c == '\'') {
                quoted = true;
            } else if (c == '\\' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else {
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }
}
