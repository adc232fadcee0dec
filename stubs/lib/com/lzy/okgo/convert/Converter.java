// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: turns a successful okhttp
// response into the value a request yields.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertSuccess(Response response) throws Exception;
}
