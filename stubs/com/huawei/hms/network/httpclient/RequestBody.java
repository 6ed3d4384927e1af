// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): RequestBody, the bytes sent with a request and their media type.
package com.huawei.hms.network.httpclient;

import java.nio.charset.StandardCharsets;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract byte[] body();

    public long contentLength() {
        byte[] body = body();
        return body == null ? 0 : body.length;
    }

    public static RequestBody create(final String contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public byte[] body() {
                return content;
            }
        };
    }

    public static RequestBody create(String contentType, String content) {
        return create(contentType, content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }
}
