package com.huawei.fastapp.api.module.fetch;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * A response body that reads from another stream (the inspector's copy of the original body)
 * but keeps the original's type and length.
 */
public class ForwardingResponseBody extends ResponseBody {
    private final ResponseBody body;

    private final BufferedSource source;

    public ForwardingResponseBody(ResponseBody body, InputStream interceptedStream) {
        this.body = body;
        this.source = Okio.buffer(Okio.source(interceptedStream));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
