// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: yields the response body as
// text (charset from Content-Type, UTF-8 otherwise).
package com.lzy.okgo.convert;

import okhttp3.Response;

public class StringConvert implements Converter<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
