// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.Request, an HTTP request.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String method;

    private final String url;

    private final Map<String, String> headers;

    private final RequestBody body;

    private final Map<String, String> paramMap;

    private volatile RequestFinishedInfo requestFinishedInfo;

    Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
        this.paramMap = new HashMap<>(builder.paramMap);
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    /** The timings of this request once a Submit ran it; null before. */
    public RequestFinishedInfo getRequestFinishedInfo() throws IOException {
        return requestFinishedInfo;
    }

    void setRequestFinishedInfo(RequestFinishedInfo requestFinishedInfo) {
        this.requestFinishedInfo = requestFinishedInfo;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().method(method).url(url).requestBody(body);
        builder.headers.putAll(headers);
        builder.paramMap.putAll(paramMap);
        return builder;
    }

    /** Turns this request into the network kit's request, which carries it. */
    com.huawei.hms.network.httpclient.Request toKitRequest() {
        com.huawei.hms.network.httpclient.Request.Builder builder = new com.huawei.hms.network.httpclient.Request.Builder().method(method).url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (body != null) {
            builder.requestBody(com.huawei.hms.network.httpclient.RequestBody.create(body.contentType(), body.body()));
        }
        return builder.build();
    }

    @Override
    public String toString() {
        return "Request{method=" + method + ", url=" + url + "}";
    }

    public static class Builder {
        private String method = "GET";

        private String url;

        private final Map<String, String> headers = new LinkedHashMap<>();

        private final Map<String, String> paramMap = new HashMap<>();

        private RequestBody body;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder recordParamMap(Map<String, String> params) {
            if (params != null) {
                paramMap.putAll(params);
            }
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
