// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.Response, an HTTP reply.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.util.List;
import java.util.Map;

public class Response {
    private final int code;

    private final String message;

    private final Map<String, List<String>> headers;

    private final ResponseBody body;

    private final String url;

    public Response(int code, String message, Map<String, List<String>> headers, ResponseBody body, String url) {
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.url = url;
    }

    static Response from(com.huawei.hms.network.httpclient.Response<com.huawei.hms.network.httpclient.ResponseBody> response) {
        com.huawei.hms.network.httpclient.ResponseBody body = response.getBody();
        return new Response(response.getCode(), response.getMessage(), response.getHeaders(),
            body == null ? null : new ResponseBody(body.bytes(), body.getContentType()), response.getUrl());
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

    public ResponseBody getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
