package com.lannoro.macauwalk.cache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.lannoro.macauwalk.log.MyLog;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * JSON disk cache in the app's cache dir (LRU, 10 MB). Reads run on the io scheduler and are
 * delivered on the main thread; a missing entry is delivered as null.
 */
public final class DiskCacheHelper {

    private static final String LOG_TAG = "DiskCacheHelper";
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private static DiskLruCache sCache;

    private DiskCacheHelper() {
    }

    public static void getJSONObject(final Context context, final String key, RxSubscriber<JSONObject> subscriber) {
        Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String text = read(context, key);
                return text == null ? null : new JSONObject(text);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void getJSONArray(final Context context, final String key, RxSubscriber<JSONArray> subscriber) {
        Observable.fromCallable(new Callable<JSONArray>() {
            @Override
            public JSONArray call() throws Exception {
                String text = read(context, key);
                return text == null ? null : new JSONArray(text);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void putJSONObject(Context context, String key, JSONObject value) {
        putString(context, key, value == null ? null : value.toString());
    }

    public static void putJSONArray(Context context, String key, JSONArray value) {
        putString(context, key, value == null ? null : value.toString());
    }

    /**
     * A null value removes the entry.
     */
    public static synchronized void putString(Context context, String key, String value) {
        if (value == null) {
            remove(context, key);
            return;
        }
        try {
            DiskLruCache.Editor editor = open(context).edit(hash(key));
            if (editor != null) {
                try {
                    editor.set(0, value);
                    editor.commit();
                } finally {
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException e) {
            MyLog.e(LOG_TAG, "put " + key, e);
        }
    }

    public static synchronized void remove(Context context, String key) {
        try {
            open(context).remove(hash(key));
        } catch (IOException e) {
            MyLog.e(LOG_TAG, "remove " + key, e);
        }
    }

    /**
     * Flushes and closes the cache; the next access opens it again.
     */
    public static synchronized void close(Context context) {
        if (sCache != null && !sCache.isClosed()) {
            try {
                sCache.close();
            } catch (IOException e) {
                MyLog.e(LOG_TAG, "close", e);
            }
        }
        sCache = null;
    }

    private static synchronized String read(Context context, String key) throws IOException {
        DiskLruCache.Value value = open(context).get(hash(key));
        return value == null ? null : value.getString(0);
    }

    private static DiskLruCache open(Context context) throws IOException {
        if (sCache == null || sCache.isClosed()) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "json-cache");
            sCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
        }
        return sCache;
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }
}
