/*
 * Typed result callback: onSuccess gets the value, and onFail gets the OkHttp response.
 */
package cn.com.telnevan.gk_anhui.listener;

import okhttp3.Response;

/**
 * 请求结果回调，o 为附带的数据
 */
public interface LoadObjectListener<T> {
    void onSuccess(T t, Object... o);

    void onFail(Response response, Object... o);
}
