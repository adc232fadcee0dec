// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the callback of an
// asynchronous request. convertSuccess runs on the okhttp thread, onSuccess and onError on the
// Android main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> implements Converter<T> {

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no answer came (network error); e is null only if nothing was thrown. */
    public void onError(Call call, Response response, Exception e) {
        if (e != null) e.printStackTrace();
    }
}
