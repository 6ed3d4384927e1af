// Stands in for the maker's network kit (com.huawei.hms.network.httpclient): Response, an HTTP reply with its code, headers and body.
package com.huawei.hms.network.httpclient;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Response<T> implements Closeable {
    private final int code;

    private final String message;

    private final Map<String, List<String>> headers;

    private final T body;

    private final String url;

    public Response(int code, String message, Map<String, List<String>> headers, T body, String url) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean isOK() {
        return isSuccessful();
    }

    @Override
    public void close() throws IOException {
        if (body instanceof Closeable) {
            ((Closeable) body).close();
        }
    }
}
