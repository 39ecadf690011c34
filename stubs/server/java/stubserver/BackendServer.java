// Stands in for the app's backend (test-only replacement server): loopback HTTP server, routing, sessions, codes, files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    interface AuthHandler {
        JSONObject handle(Req r, JSONObject member) throws Exception;
    }

    private record Code(String code, long expires) {
    }

    static final String COOKIE = "SESSION";
    static final long CODE_TTL = 10 * 60 * 1000L;
    private static final byte[] PNG = png(16, 16, 0x5B9BD5);
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Store store;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();

    private BackendServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(url, Store.seedPath());
        BootstrapApi.register(this);
        ResourceApi.register(this);
        MemberApi.register(this);
        TripApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on a free loopback port. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "0"));
        System.out.println("[stubserver] listening on " + start(port).url());
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    /** The last verification code issued for a mobile or e-mail (null if none). */
    public String lastCode(String mobileOrEmail) {
        synchronized (store) {
            Code c = codes.get(mobileOrEmail.toLowerCase());
            return c == null ? null : c.code();
        }
    }

    /** Test-only: the payment provider reports the order paid (WAIT_PAY → WAIT_SEND). */
    public boolean markOrderPaid(String orderSn) {
        synchronized (store) {
            return OrderApi.markPaid(store, orderSn);
        }
    }

    /** Test-only: the shop ships the order (WAIT_SEND → WAIT_RECEIVE). */
    public boolean markOrderSent(String orderSn) {
        synchronized (store) {
            return OrderApi.markSent(store, orderSn);
        }
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    void onAuth(String path, AuthHandler h) {
        routes.put(path, r -> r.member == null ? Json.fail("ACCESS_DENIED") : h.handle(r, r.member));
    }

    void login(Req r, JSONObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, member.optString("uid"));
        r.setCookie = COOKIE + "=" + token + "; Path=/; Max-Age=31536000; HttpOnly";
    }

    void logout(Req r) {
        if (r.session != null) {
            sessions.remove(r.session);
        }
        r.setCookie = COOKIE + "=; Path=/; Max-Age=0";
    }

    /** Issues a 6-digit code for a mobile or e-mail; it would have gone out by SMS or mail. */
    void sendCode(String address) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(address.toLowerCase(), new Code(code, System.currentTimeMillis() + CODE_TTL));
        System.out.println("[stubserver] verification code for " + address + ": " + code);
    }

    /** Null when the code matches (it is then used up), else the app's error code. */
    String checkCode(String address, String code) {
        Code c = codes.get(address.toLowerCase());
        if (c == null || !c.code().equals(code)) {
            return "VERIFICATION_CODE_INCORRECT";
        }
        if (c.expires() < System.currentTimeMillis()) {
            return "VERIFICATION_CODE_EXPIRED";
        }
        codes.remove(address.toLowerCase());
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
            } else if (path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
                Object[] f = store.files.get(path.substring(7));
                send(ex, (String) f[0], (byte[]) f[1]);
            } else if (path.startsWith("/download/")) {
                send(ex, "application/vnd.android.package-archive", "stub apk".getBytes(StandardCharsets.UTF_8));
            } else {
                Req r = new Req(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                JSONObject answer;
                synchronized (store) {
                    r.session = cookie(ex.getRequestHeaders().getFirst("Cookie"));
                    String uid = r.session == null ? null : sessions.get(r.session);
                    r.member = uid == null ? null : store.member(uid);
                    Handler h = routes.get(path);
                    try {
                        answer = h == null ? Json.fail("NOT_FOUND") : h.handle(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                        answer = Json.fail("SERVER_ERROR");
                    }
                }
                if (r.setCookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
                }
                send(ex, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String c : header.split("[;,]")) {
                String[] kv = c.trim().split("=", 2);
                String v = kv.length == 2 ? kv[1].replace("\"", "") : "";
                if (kv[0].equals(COOKIE) && !v.isEmpty()) {
                    return v;
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
