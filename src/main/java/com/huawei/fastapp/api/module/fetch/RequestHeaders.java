/*
 * Exposes OkHttp Headers to the debugger, both by name and by index. FetchInspectorRequest uses it
 * with request headers and ResponseInfo with response headers.
 */
package com.huawei.fastapp.api.module.fetch;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * request header enclose
 */
public class RequestHeaders implements NetworkEventReporter.InspectorHeaders {
    private static final String TAG = "InspectorHeaders";

    private final Headers headers;

    /**
     * Keeps the request's headers.
     */
    protected RequestHeaders(Request request) {
        headers = request.headers();
    }

    /**
     * Keeps the given headers; ResponseInfo passes the response's own headers.
     */
    protected RequestHeaders(Headers headers) {
        this.headers = headers;
    }

    @Override
    @Nullable
    public String firstHeaderValue(String s) {
        // Example: a single "Accept: a" returns "a". Values "a" and "b" return the JSON text
        // ["a","b"]. A header that is absent returns null after a debug log.
        List<String> list = headers.values(s);
        if (list.size() == 1) {
            return list.get(0);
        } else if (list.size() > 1) {
            return JSON.toJSONString(list);
        }
        FastLogUtils.d(TAG, "Other cases.");
        return null;
    }

    @Override
    public int headerCount() {
        // The index accessors below expect i in the range 0 to headerCount() - 1.
        return headers.size();
    }

    @Override
    public String headerName(int i) {
        return headers.name(i);
    }

    @Override
    public String headerValue(int i) {
        return headers.value(i);
    }
}
