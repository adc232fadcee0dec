// Stand-in for OkGo 2.x / okrx (com.lzy), not served by any registry: the error a request gives
// when the server answers with a non-2xx status.
package com.lzy.okgo.exception;

import java.io.IOException;

import okhttp3.Response;

public class HttpException extends IOException {
    private final int code;

    public HttpException(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.code = response.code();
    }

    public int code() {
        return code;
    }
}
