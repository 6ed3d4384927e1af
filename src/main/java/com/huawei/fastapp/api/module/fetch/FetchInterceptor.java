/*
 * OkHttp interceptor that reports each request's lifecycle to a NetworkEventReporter. Every call
 * takes a sequential id. While the reporter is enabled, the interceptor announces the request,
 * proceeds down the chain, and reports either the failure or the response headers. It then
 * replaces the response body with the stream the reporter returns, when that stream is non-null. A
 * static check records whether the inspector class is on the classpath, and each instance gets its
 * reporter from NetworkEventReporterManager.
 */
package com.huawei.fastapp.api.module.fetch;

import com.huawei.fastapp.devtools.inspector.network.DefaultResponseHandler;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporterManager;
import com.huawei.fastapp.devtools.inspector.network.RequestBodyHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求拦截器，向调试器上报请求事件
 */
public class FetchInterceptor implements Interceptor {

    private static final String TAG = "FetchInterceptor";

    /**
     * Static, so ids are unique across all interceptor instances in the process; the first id is
     * "0".
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    private static final boolean inspectorPresent;

    private NetworkEventReporter reporter;

    static {
        // Only the presence of the class decides; a ClassNotFoundException leaves the flag false.
        boolean added = false;
        try {
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            // 当前环境集成了FastappInspector
            added = true;
            FastLogUtils.i(TAG, "isInspectorPresent is true");
        } catch (ClassNotFoundException e) {
            FastLogUtils.i(TAG, "Network inspector is not supported!");
        }
        inspectorPresent = added;
    }

    public static boolean isInspectorPresent() {
        return inspectorPresent;
    }

    public FetchInterceptor(){
        // Reuses the shared reporter when one exists and creates a new one otherwise.
        reporter = NetworkEventReporterManager.get();
        if (reporter == null){
            FastLogUtils.d(TAG, "new newReporter");
            reporter = NetworkEventReporterManager.newReporter();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The id is taken even when reporting is disabled, so the counter advances on every
        // request.
        String requestIdStr = String.valueOf(requestCounter.getAndIncrement());

        RequestBodyHelper helper = null;
        Request originRequest = chain.request();
        // isEnabled is checked again at each stage. If it turns on after this point, helper is
        // still null later, which is why the data-sent step tests for null.
        if (reporter.isEnabled()) {
            helper = new RequestBodyHelper(reporter, requestIdStr);
            FetchInspectorRequest requestInfo = new FetchInspectorRequest(String.valueOf(requestIdStr), helper, originRequest);
            reporter.requestWillBeSent(requestInfo);
        }
        Response response;
        try {
            response = chain.proceed(originRequest);
        } catch (IOException e) {
            // Only the exception class name is reported; the original exception is rethrown so
            // OkHttp callers still see it.
            if (reporter.isEnabled()) {
                reporter.httpExchangeFailed(requestIdStr, "http exception:" + e.getClass().getName());
            }
            FastLogUtils.e(TAG, "request exception:" + e.getClass().getName());
            throw e;
        }
        if (reporter.isEnabled()) {
            // Data-sent is reported only when a helper exists from the send stage and it captured
            // a body.
            if (helper != null && helper.hasBody()) {
                helper.reportDataSent();
            }
            reporter.responseHeadersReceived(new ResponseInfo(String.valueOf(requestIdStr), response));

            InputStream responseStream = null;
            MediaType mediaType = null;
            // The body may be null; then the reporter is still called with a null media type and a
            // null stream.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                mediaType = responseBody.contentType();
                responseStream = responseBody.byteStream();
            }
            responseStream = reporter.interpretResponseStream(requestIdStr,
                    (mediaType != null) ? mediaType.toString() : null,
                    response.header("Content-Encoding"),
                    responseStream,
                    new DefaultResponseHandler(reporter, requestIdStr));
            // A null result leaves the original response as it is. Otherwise the response is
            // rebuilt, keeping its headers, with a ForwardingResponseBody around the original body
            // and the returned stream.
            if (responseStream != null) {
                response = response.newBuilder()
                        .body(new ForwardingResponseBody(responseBody, responseStream))
                        .build();
            }
        }
        return response;
    }
}
