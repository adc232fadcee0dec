// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: a prepared request with its
// converter, as handed to a CallAdapter. Each newRawCall() is a fresh okhttp call (so the result
// may be subscribed again); parse() turns its response into the value or throws.
package com.lzy.okgo.adapter;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.BaseRequest;

import java.io.IOException;

import okhttp3.Response;

public class Call<T> {
    private final BaseRequest<?> request;
    private final Converter<T> converter;

    public Call(BaseRequest<?> request, Converter<T> converter) {
        this.request = request;
        this.converter = converter;
    }

    public okhttp3.Call newRawCall() throws IOException {
        return request.newRawCall();
    }

    /** The converted value of a 2xx response; a non-2xx one gives an HttpException. Closes the response. */
    public T parse(Response response) throws Exception {
        try {
            if (!response.isSuccessful()) throw new HttpException(response);
            return converter.convertSuccess(response);
        } finally {
            response.close();
        }
    }
}
