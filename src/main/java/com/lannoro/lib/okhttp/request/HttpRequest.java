/*
 * Base for one HTTP call: the constructor rejects a null URL and seeds an OkHttp Request.Builder
 * with URL and tag, and each subclass turns that builder into a Request in buildRequest(). Calls
 * go through the client from OkHttpUtils, either synchronously, with a raw OkHttp callback, or
 * with the library Callback by one of two paths. The plain path calls onStart, then parses and
 * reports on OkHttp's callback thread; the Rx path subscribes on the io scheduler, delivers on the
 * Android main thread, and keeps its subscriber registered with OkHttpUtils until a result or
 * error arrives. On both paths a success, failure or cancel ends with onFinish.
 */
package com.lannoro.lib.okhttp.request;

import android.util.Log;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.okhttp.builder.Pair;
import com.lannoro.lib.okhttp.callback.Callback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * http请求父类
 */
public abstract class HttpRequest {

    protected String url;
    protected Object tag;
    /**
     * Form parameters read by the POST subclasses; null when the two-argument constructor was
     * used.
     */
    protected List<Pair> params;
    /**
     * Created in the constructor with URL and tag only; subclasses set the method and body on it
     * in buildRequest().
     */
    protected Request.Builder builder;

    /**
     * Set only through build(boolean); when true, failures are logged under the tag "http"
     * together with the URL.
     */
    private boolean debug;

    public HttpRequest(String url, Object tag) {
        this(url, tag, null);
    }

    public HttpRequest(String url, Object tag, List<Pair> params) {
        // Rejected here so a missing URL fails with a clear message before initBuilder hands it to
        // Request.Builder.
        if (url == null) {
            throw new IllegalArgumentException("url can't be null");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        initBuilder();
    }

    /**
     * Returns this unchanged, leaving debug false so no failures are logged.
     */
    public HttpRequest build() {
        return this;
    }

    /**
     * Same as build() but switches failure logging on or off for this request.
     */
    public HttpRequest build(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Blocks the calling thread; the caller receives the Response and is responsible for closing
     * it.
     */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
    }

    /**
     * Defaults to the Rx path, so results arrive on the main thread.
     */
    public void execute(Callback callback) {
        execute(callback, true);
    }

    /**
     * Goes straight to OkHttp: no onStart or onFinish, no parsing and no debug logging.
     */
    public void enqueue(final okhttp3.Callback callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest()).enqueue(callback);
    }

    public void execute(Callback callback, boolean supportRx) {
        // Replaced with the shared default so onStart and parseNetworkResponse can be called on it
        // without checks.
        if (callback == null) {
            callback = Callback.CALLBACK_DEFAULT;
        }
        if (supportRx) {
            executeObservable(callback);
        } else {
            executeGeneral(callback);
        }
    }

    /**
     * Results and errors are reported on OkHttp's worker thread, not on the main thread.
     */
    private void executeGeneral(Callback callback) {
        final Callback finalCallback = callback;
        finalCallback.onStart();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only 2xx responses are parsed; e.g. a 404 closes the body and reports an
                    // IllegalArgumentException with the message "Unexpected code 404".
                    if (response.isSuccessful()) {
                        Object object = finalCallback.parseNetworkResponse(response);
                        sendSuccessResultCallback(object, finalCallback);
                    } else {
                        // Closed because nothing reads the body on this branch, which releases the
                        // connection.
                        response.body().close();
                        if (debug) {
                            Log.e("http", "url >> " + url + " error code: " + response.code());
                        }
                        sendFailResultCallback(new IllegalArgumentException(
                                "Unexpected code " + response.code()), finalCallback);
                    }
                } catch (Exception e) {
                    // Both parsing errors and exceptions thrown from the success handler reach
                    // this catch and are reported as failures.
                    if (debug) {
                        Log.e("http", "url >> " + url, e);
                    }
                    sendFailResultCallback(e, finalCallback);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports no error and only gets onFinish.
                if (!call.isCanceled()) {
                    if (debug) {
                        Log.e("http", "url >> " + url, e);
                    }
                    sendFailResultCallback(e, finalCallback);
                } else if (finalCallback != null) {
                    finalCallback.onFinish();
                }
            }
        });

    }

    @SuppressWarnings("unchecked")
    private void executeObservable(Callback callback) {
        final Callback finalCallback = callback;
        finalCallback.onStart();
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                // Runs on an io thread once subscribed; enqueue then moves the network work onto
                // OkHttp's own threads.
                OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest()).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                Object object = finalCallback.parseNetworkResponse(response);
                                subscriber.onNext(object);
                            } else {
                                response.body().close();
                                if (debug) {
                                    Log.e("http", "url >> " + url + " error code: " + response.code());
                                }
                                subscriber.onError(new IllegalArgumentException("Unexpected code " + response.code()));
                            }
                        } catch (Exception e) {
                            if (debug) {
                                Log.e("http", "url >> " + url, e);
                            }
                            subscriber.onError(e);
                        }
                        // Sent after either onNext or onError; ReqSubscriber's onCompleted is
                        // empty, so this triggers no callback.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On cancel the subscriber is unsubscribed without onError, so
                        // removeSubscriber is not reached through onError here. onFinish is
                        // still handed to the main thread, as on the other paths.
                        if (call.isCanceled()) {
                            if (finalCallback != null) {
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        finalCallback.onFinish();
                                    }
                                });
                            }
                            subscriber.unsubscribe();
                        } else {
                            if (debug) {
                                Log.e("http", "url >> " + url, e);
                            }
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReqSubscriber<Object>(tag) {
            // Rx calls onStart at subscription, before the request is sent, so the tagged
            // subscriber is registered with OkHttpUtils for the whole call.
            @Override
            public void onStart() {
                OkHttpUtils.getInstance().addSubscriber(this);
            }

            @Override
            public void onError(Throwable e) {
                // Deregisters first, then reports onError and onFinish on the main thread.
                OkHttpUtils.getInstance().removeSubscriber(this);
                sendFailResultCallback(e, finalCallback);
            }

            @Override
            public void onNext(Object object) {
                // Deregisters first, then reports onResponse and onFinish on the main thread.
                OkHttpUtils.getInstance().removeSubscriber(this);
                sendSuccessResultCallback(object, finalCallback);
            }
        });
    }

    /**
     * Only URL and tag are set here; the HTTP method is left to buildRequest().
     */
    private void initBuilder() {
        builder = new Request.Builder()
                .url(url)
                .tag(tag);
    }

    /**
     * onError always comes before onFinish; neither runs if callback is null.
     */
    private void sendFailResultCallback(final Throwable e, final Callback callback) {
        if (callback != null) {
            callback.onError(e);
            callback.onFinish();
        }
    }

    private void sendSuccessResultCallback(final Object object, final Callback callback) {
        if (callback != null) {
            callback.onResponse(object);
            callback.onFinish();
        }
    }

    /**
     * Called once for each execution to produce the final Request, including its method and body.
     */
    protected abstract Request buildRequest();
}
