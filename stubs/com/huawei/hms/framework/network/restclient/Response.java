// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): Response, a reply with its HTTP code and body.
package com.huawei.hms.framework.network.restclient;

import java.util.List;
import java.util.Map;

public class Response<T> {
    private final int code;

    private final String message;

    private final Map<String, List<String>> headers;

    private final T body;

    public Response(int code, String message, Map<String, List<String>> headers, T body) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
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

    public boolean isOK() {
        return code >= 200 && code < 300;
    }

    public boolean isSuccessful() {
        return isOK();
    }
}
