// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: what GET and POST requests
// share: tag, params, and the three ways to run (sync execute(), execute(callback), getCall).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected Object tag;
    /** Request parameters in the order given; a key given again replaces its value. */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    /** The tag OkGo.cancelTag(tag) cancels by. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null key or value adds nothing. */
    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return self();
    }

    /** The okhttp request, built from the url, params and tag when the request runs. */
    protected abstract Request buildRequest(HttpUrl httpUrl) throws IOException;

    public okhttp3.Call newRawCall() throws IOException {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) throw new IOException("invalid url: " + url);
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest(httpUrl));
    }

    /** Runs the request on this thread; the caller closes the response. Any status is returned. */
    public Response execute() throws IOException {
        return newRawCall().execute();
    }

    /**
     * Runs the request in the background: the callback converts a 2xx response there, then gets
     * onSuccess, or onError (a non-2xx status, a network or conversion failure), on the main thread.
     * A cancelled call (OkGo.cancelTag) gets no callback.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final okhttp3.Call raw;
        try {
            raw = newRawCall();
        } catch (final IOException e) {
            main.post(() -> callback.onError(null, null, e));
            return;
        }
        raw.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                main.post(() -> {
                    if (!call.isCanceled()) callback.onError(call, null, e);
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                if (!response.isSuccessful()) {
                    Response buffered = buffer(response);
                    HttpException e = new HttpException(response);
                    main.post(() -> {
                        if (!call.isCanceled()) callback.onError(call, buffered, e);
                    });
                    return;
                }
                try {
                    T data = callback.convertSuccess(response);
                    main.post(() -> {
                        if (!call.isCanceled()) callback.onSuccess(data, call, response);
                    });
                } catch (Exception e) {
                    main.post(() -> {
                        if (!call.isCanceled()) callback.onError(call, response, e);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Hands the request and converter to the adapter, e.g. RxAdapter.create() for an Observable. */
    public <E, T> E getCall(Converter<T> converter, CallAdapter<E> adapter) {
        return adapter.adapt(new Call<>(this, converter));
    }

    /** The response with its body read into memory (so the caller may still read it) and the connection freed. */
    private static Response buffer(Response response) {
        ResponseBody body = response.body();
        if (body == null) return response;
        try {
            return response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
        } catch (IOException e) {
            response.close();
            return response;
        }
    }
}
