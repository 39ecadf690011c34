/*
 * Single shared entry point for HTTP work, holding one OkHttpClient. Configuration methods swap in
 * a rebuilt copy of that client, so calls already created keep the client they were made from, and
 * settings apply only to later calls. Requests tagged with an object can be cancelled together
 * with their registered ReqSubscribers through cancelTag. An optional cookie jar persists cookies
 * in SharedPreferences. download wraps the response body so that byte counts reach a
 * ProgressListener while the caller reads it.
 */
package com.lannoro.lib.okhttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoro.lib.okhttp.builder.PostBuilder;
import com.lannoro.lib.okhttp.builder.PostFileBuilder;
import com.lannoro.lib.okhttp.request.ReqSubscriber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp入口：共享的客户端、请求构造器、按标签取消、持久化Cookie与下载进度
 */
public class OkHttpUtils {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile OkHttpUtils mInstance;

    /**
     * volatile because setters replace this reference rather than mutate the client, and other
     * threads must see the newest copy.
     */
    private volatile OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Stays null until setCookie runs, which is why clearCookie checks it.
     */
    private PersistentCookieJar mCookieJar;
    /**
     * Guarded by locking on the list itself, not on this instance.
     */
    private final List<ReqSubscriber<?>> mSubscribers = new ArrayList<>();

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Keeps the platform's default trust store and hostname check; allows older TLS servers and
     * plain HTTP.
     */
    public OkHttpUtils supportDefaultHttps() {
        // Specs are tried in order, so modern TLS is offered first, then the wider compatible set.
        // CLEARTEXT is what permits http URLs.
        mOkHttpClient = mOkHttpClient.newBuilder().connectionSpecs(Arrays.asList(
                ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT)).build();
        return this;
    }

    public void setCookie(Context context) {
        // The application context is used so the jar, which lives as long as the singleton, does
        // not hold on to an activity. Constructing it loads all cookies stored earlier.
        mCookieJar = new PersistentCookieJar(context.getApplicationContext());
        mOkHttpClient = mOkHttpClient.newBuilder().cookieJar(mCookieJar).build();
    }

    /**
     * @return false when no cookie store is set or it could not be cleared
     */
    public boolean clearCookie() {
        // Short-circuits to false before any store exists; otherwise it reports whether the
        // synchronous commit in PersistentCookieJar.clear succeeded.
        return mCookieJar != null && mCookieJar.clear();
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        mOkHttpClient = mOkHttpClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    public void addSubscriber(ReqSubscriber<?> subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.add(subscriber);
        }
    }

    public void removeSubscriber(ReqSubscriber<?> subscriber) {
        synchronized (mSubscribers) {
            mSubscribers.remove(subscriber);
        }
    }

    /**
     * Cancels queued and running calls with this tag and unsubscribes the waiting subscribers, so
     * no callback of theirs runs afterwards.
     */
    public void cancelTag(Object tag) {
        // A null tag matches nothing, so the method returns before touching the dispatcher.
        if (tag == null) {
            return;
        }
        // Both queued and running calls are scanned, because a call tagged with this object may be
        // in either state.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // Matching subscribers are collected under the lock and unsubscribed only after it is
        // released, so unsubscribe runs with no lock held and after the iteration is over.
        List<ReqSubscriber<?>> cancelled = new ArrayList<>();
        synchronized (mSubscribers) {
            Iterator<ReqSubscriber<?>> iterator = mSubscribers.iterator();
            while (iterator.hasNext()) {
                ReqSubscriber<?> subscriber = iterator.next();
                if (tag.equals(subscriber.getTag())) {
                    cancelled.add(subscriber);
                    iterator.remove();
                }
            }
        }
        for (ReqSubscriber<?> subscriber : cancelled) {
            subscriber.unsubscribe();
        }
    }

    /**
     * Blocking GET; reports progress through update() while listener.progress() reads the body.
     */
    public static void download(String url, final ProgressListener listener) throws IOException {
        // A derived client with an extra network interceptor. It keeps the shared client's
        // settings, such as cookies and timeouts, without adding progress reporting to every other
        // request.
        OkHttpClient client = getInstance().getOkHttpClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener)).build();
                    }
                }).build();
        // execute() blocks the calling thread until the headers arrive.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            // The listener reads the body here. Each read goes through ProgressResponseBody, so
            // update() is called from inside progress() on this same thread.
            listener.progress(response.body());
        } finally {
            // Closing in finally releases the connection even when progress() throws partway
            // through the body.
            response.close();
        }
    }

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);

        void progress(ResponseBody responseBody) throws IOException;
    }

    /**
     * Delegates type and length to the wrapped body and counts bytes as they pass through its
     * source.
     */
    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so repeated source() calls share one counter rather than
            // restarting from zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // The -1 end-of-stream marker is not added to the total. For a 1000-byte
                        // body read as 400 and 600, update receives (400,1000,false),
                        // (1000,1000,false), then (1000,1000,true).
                        totalRead += read != -1 ? read : 0;
                        // contentLength() is -1 when the server sends no length, and the listener
                        // receives that value unchanged.
                        listener.update(totalRead, body.contentLength(), read == -1);
                        return read;
                    }
                });
            }
            return source;
        }
    }

    /**
     * Cookie store kept in SharedPreferences (one JSON entry per cookie), so a session survives a
     * restart.
     */
    private static final class PersistentCookieJar implements CookieJar {
        private final SharedPreferences mPreferences;
        /**
         * In-memory copy of the preferences, keyed the same way. LinkedHashMap keeps insertion
         * order, so loadForRequest returns cookies in the order they were first stored.
         */
        private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

        PersistentCookieJar(Context context) {
            mPreferences = context.getSharedPreferences("okhttp_cookies", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
                // Entries that fail to decode are skipped, and stay in the preferences file.
                Cookie cookie = decode(String.valueOf(entry.getValue()));
                if (cookie != null) {
                    mCookies.put(entry.getKey(), cookie);
                }
            }
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = mPreferences.edit();
            for (Cookie cookie : cookies) {
                String key = cookie.name() + "@" + cookie.domain() + cookie.path();
                // A cookie that arrives already expired removes the stored one. This is how a
                // server deletes a cookie.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    mCookies.remove(key);
                    editor.remove(key);
                } else {
                    mCookies.put(key, cookie);
                    editor.putString(key, encode(cookie));
                }
            }
            // apply() writes to disk asynchronously. The in-memory map is already updated, so the
            // next request sees the change at once.
            editor.apply();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            SharedPreferences.Editor editor = mPreferences.edit();
            Iterator<Map.Entry<String, Cookie>> iterator = mCookies.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Cookie> entry = iterator.next();
                // Expired cookies are pruned lazily on each request, from memory and from disk,
                // and are never sent.
                if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                    iterator.remove();
                    editor.remove(entry.getKey());
                } else if (entry.getValue().matches(url)) {
                    result.add(entry.getValue());
                }
            }
            editor.apply();
            return result;
        }

        synchronized boolean clear() {
            mCookies.clear();
            // commit() is synchronous and returns whether the write succeeded, which clearCookie
            // passes on to its caller.
            return mPreferences.edit().clear().commit();
        }

        private static String encode(Cookie cookie) {
            JSONObject json = new JSONObject();
            try {
                // Every field that decode reads is written here; a cookie missing any of them
                // would not round-trip.
                json.put("name", cookie.name()).put("value", cookie.value())
                        .put("expiresAt", cookie.expiresAt()).put("domain", cookie.domain())
                        .put("path", cookie.path()).put("secure", cookie.secure())
                        .put("httpOnly", cookie.httpOnly()).put("hostOnly", cookie.hostOnly());
            } catch (JSONException e) {
                return "";
            }
            return json.toString();
        }

        private static Cookie decode(String text) {
            try {
                JSONObject json = new JSONObject(text);
                Cookie.Builder builder = new Cookie.Builder().name(json.getString("name"))
                        .value(json.getString("value")).expiresAt(json.getLong("expiresAt"))
                        .path(json.getString("path"));
                // hostOnly picks between hostOnlyDomain and domain, so the rebuilt cookie matches
                // the same set of hosts as the original.
                if (json.getBoolean("hostOnly")) {
                    builder.hostOnlyDomain(json.getString("domain"));
                } else {
                    builder.domain(json.getString("domain"));
                }
                if (json.getBoolean("secure")) {
                    builder.secure();
                }
                if (json.getBoolean("httpOnly")) {
                    builder.httpOnly();
                }
                return builder.build();
            } catch (JSONException | IllegalArgumentException e) {
                return null;
            }
        }
    }
}
