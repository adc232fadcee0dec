// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the entry point. Holds the
// settings, builds the shared OkHttpClient from them (again after a change), starts requests and
// cancels them by tag. The HTTP work is okhttp's.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static Application application;
    private static OkGo instance;

    // Shared by every client built, so cancelTag sees all calls and connections are reused.
    private final Dispatcher dispatcher = new Dispatcher();
    private final ConnectionPool connectionPool = new ConnectionPool();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private long connectTimeout = 10_000, readTimeout = 10_000, writeTimeout = 10_000;
    private int retryCount;
    private CookieJarImpl cookieJar = new CookieJarImpl(new MemoryCookieStore());
    private Interceptor logInterceptor;
    private OkHttpClient client;

    /** Settings belong to one application: a new Application starts from a fresh OkGo. */
    public static synchronized void init(Application app) {
        if (application != app) {
            application = app;
            instance = null;
        }
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    /** Called by the app also as OkGo.<T>get(url); the type argument is not used. */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each attempt's method, url, status and time at level; failures too if logFailures. */
    public synchronized OkGo debug(String tag, final Level level, final boolean logFailures) {
        final Logger log = Logger.getLogger(tag);
        logInterceptor = chain -> {
            Request r = chain.request();
            long start = System.nanoTime();
            try {
                Response response = chain.proceed(r);
                log.log(level, r.method() + " " + r.url() + " -> " + response.code() + " ("
                        + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms)");
                return response;
            } catch (IOException e) {
                if (logFailures) log.log(level, r.method() + " " + r.url() + " failed", e);
                throw e;
            }
        };
        return changed();
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        return changed();
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        return changed();
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        return changed();
    }

    /** Runs on every call, after those added before it. */
    public synchronized OkGo addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return changed();
    }

    public synchronized OkGo setCookieStore(MemoryCookieStore cookieStore) {
        cookieJar = new CookieJarImpl(cookieStore);
        return changed();
    }

    /** A call failing with an IOException is tried again up to count times (not once cancelled). */
    public synchronized OkGo setRetryCount(int count) {
        if (count < 0) throw new IllegalArgumentException("retryCount < 0");
        retryCount = count;
        return changed();
    }

    /** NO_CACHE is the only mode: nothing is cached. */
    public synchronized OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public synchronized CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .dispatcher(dispatcher)
                    .connectionPool(connectionPool)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar);
            final int retries = retryCount;
            if (retries > 0) b.addInterceptor(chain -> proceedWithRetry(chain, retries));
            if (logInterceptor != null) b.addInterceptor(logInterceptor);
            for (Interceptor i : interceptors) b.addInterceptor(i);
            client = b.build();
        }
        return client;
    }

    /** Cancels the running and queued calls whose request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : dispatcher.queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : dispatcher.runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    private OkGo changed() {
        client = null;
        return this;
    }

    private static Response proceedWithRetry(Interceptor.Chain chain, int retries) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                if (attempt >= retries || chain.call().isCanceled()) throw e;
            }
        }
    }
}
