// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: the body of every POST, wrapping
// the real FormBody or MultipartBody and counting the bytes written. The app's EInterceptor reads
// the wrapped body by reflection as getDeclaredFields()[1], so the field order here is fixed.
package com.lzy.okgo.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private long bytesWritten;          // field [0]
    private final RequestBody delegate; // field [1]: the wrapped body

    public ProgressRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bytesWritten = 0;
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }

    /** Bytes of the body sent so far by the current attempt. */
    public long bytesWritten() {
        return bytesWritten;
    }
}
