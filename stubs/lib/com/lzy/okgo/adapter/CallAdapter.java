// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: turns a prepared request
// (a Call) into what getCall returns, e.g. an rx Observable (com.lzy.okrx.RxAdapter).
package com.lzy.okgo.adapter;

public interface CallAdapter<T> {
    <R> T adapt(Call<R> call);
}
