// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the body of every POST, wrapping
// the real FormBody or MultipartBody. The app's EInterceptor reads the wrapped body by reflection as
// getDeclaredFields()[1], so the field order here is fixed.
package com.lzy.okgo.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    private final MediaType contentType; // field [0]
    private final RequestBody delegate;  // field [1]: the wrapped body

    public ProgressRequestBody(RequestBody delegate) {
        this.contentType = delegate.contentType();
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        delegate.writeTo(sink);
    }
}
