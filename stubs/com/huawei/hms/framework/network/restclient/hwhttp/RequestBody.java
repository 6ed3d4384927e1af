// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.RequestBody, the bytes sent with a request.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.nio.charset.StandardCharsets;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract byte[] body();

    public static RequestBody create(final MediaType type, final byte[] content) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return type == null ? null : type.toString();
            }

            @Override
            public byte[] body() {
                return content;
            }
        };
    }

    public static RequestBody create(MediaType type, String content) {
        return create(type, content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
    }
}
