/*
 * Reads the level once per request, so a change made during a request applies from the next one.
 * BASIC logs the request line, status and elapsed time. HEADERS and BODY also log both header
 * sets.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;

/**
 * Network interceptor that logs each request and its reply at the set level (NONE by default).
 * Bodies are not read, so the reply stays whole for the caller.
 */
public class LoggingInterceptor extends Interceptor {
    private static final String TAG = "LoggingInterceptor";

    public enum LogLevel {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * Volatile so a level set on one thread is seen by requests running on network threads.
     */
    private volatile LogLevel logLevel = LogLevel.NONE;

    public void setLogLevel(LogLevel level) {
        // Null maps to NONE, so intercept never sees a null level.
        this.logLevel = level == null ? LogLevel.NONE : level;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public Response<ResponseBody> intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The local copy keeps every check in this call on the same level.
        LogLevel level = logLevel;
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        // BODY logs nothing beyond what HEADERS does.
        boolean withHeaders = level == LogLevel.HEADERS || level == LogLevel.BODY;
        FastLogUtils.d(TAG, "--> " + request.getMethod() + " " + request.getUrl());
        if (withHeaders) {
            FastLogUtils.d(TAG, "request headers: " + request.getHeaders());
        }
        long start = System.currentTimeMillis();
        Response<ResponseBody> response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "<-- HTTP FAILED: " + e.getMessage());
            // Rethrown after logging, so the caller still gets the failure.
            throw e;
        }
        FastLogUtils.d(TAG, "<-- " + response.getCode() + " " + response.getMessage() + " " + response.getUrl()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        if (withHeaders) {
            FastLogUtils.d(TAG, "response headers: " + response.getHeaders());
        }
        return response;
    }
}
