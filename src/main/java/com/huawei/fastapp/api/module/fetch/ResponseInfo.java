/*
 * Presents an OkHttp response to the debugger. It carries the request id it was created with, and
 * its header access comes from the response's own headers through RequestHeaders.
 */
package com.huawei.fastapp.api.module.fetch;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;

import okhttp3.Response;

/**
 * response info
 */
public class ResponseInfo extends RequestHeaders implements NetworkEventReporter.InspectorResponse {
    private final String requestId;

    private final Response response;

    public ResponseInfo(String requestId, Response response){
        super(response.headers());
        this.requestId = requestId;
        this.response = response;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public String url() {
        return response.request().url().toString();
    }

    @Override
    public int statusCode() {
        return response.code();
    }

    @Override
    public String reasonPhrase() {
        return response.message();
    }

    @Override
    public boolean connectionReused() {
        // Fixed value: connection reuse is always reported as false, and so is disk cache below.
        return false;
    }

    @Override
    public int connectionId() {
        // Derived from the request id string, so equal ids give equal numbers; for example, id "0"
        // gives 48.
        return requestId.hashCode();
    }

    @Override
    public boolean fromDiskCache() {
        return false;
    }
}
