/*
 * Adapts an OkHttp request to the debugger's request view. The interceptor creates one per
 * request, with the request id and a RequestBodyHelper, and the reporter reads method, url,
 * headers and body through it. Header lookups come from the RequestHeaders base, which is built
 * from the same request. body() writes the request body into a sink obtained from the helper,
 * chosen using the Content-Encoding header, and then returns whatever the helper holds for
 * display.
 */
package com.huawei.fastapp.api.module.fetch;

import androidx.annotation.Nullable;

import com.huawei.fastapp.devtools.inspector.network.NetworkEventReporter;
import com.huawei.fastapp.devtools.inspector.network.RequestBodyHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * request info
 */
public class FetchInspectorRequest extends RequestHeaders implements NetworkEventReporter.InspectorRequest {
    /**
     * The same id the interceptor passes to the reporter and to ResponseInfo for this exchange.
     */
    private final String requestId;

    private final Request request;

    private final RequestBodyHelper bodyHelper;

    public FetchInspectorRequest(String requestId, RequestBodyHelper bodyHelper, Request request){
        super(request);
        this.requestId = requestId;
        this.bodyHelper = bodyHelper;
        this.request = request;
    }

    @Override
    public String friendlyName() {
        return null;
    }

    @Override
    @Nullable
    public Integer friendlyNameExtra() {
        return null;
    }

    @Override
    public String id() {
        return requestId;
    }

    @Override
    public String method() {
        return request.method();
    }

    @Override
    public String url() {
        return request.url().toString();
    }

    @Override
    @Nullable
    public byte[] body() throws IOException {
        // A request without a body yields an empty array, not null, and the helper is never
        // touched.
        if (request.body() == null) {
            return new byte[0];
        }
        // 注意流中的编码
        BufferedSink sink = null;
        try {
            // The helper's sink is chosen from the first Content-Encoding value; a header sent
            // more than once arrives as a JSON array string, and a missing header arrives as null.
            sink = Okio.buffer(Okio.sink(bodyHelper.createBodySink(firstHeaderValue("Content-Encoding"))));
            // 持有BufferedSink字段的请求体不再写出
            if (!isStreamingBody(request.body())) {
                request.body().writeTo(sink);
            }
        } catch (IOException e) {
            // The exception is rethrown unchanged; the finally block still closes the sink before
            // it propagates.
            throw e;
        } finally {
            try {
                if (sink != null) {
                    // Closing flushes the Okio buffer into the helper's sink, which has to happen
                    // before getDisplayBody is read below.
                    sink.close();
                }
            } catch (IOException e) {
                FastLogUtils.e("close err.");
            }
        }

        return this.bodyHelper.getDisplayBody();
    }

    /**
     * Works by reflection on field types: Class.toString gives "class okio.BufferedSink" or
     * "interface okio.BufferedSink". The second space-separated token is compared, and primitive
     * types give one token, so they are skipped. Only fields declared on the body's own class are
     * checked, not inherited ones.
     */
    private boolean isStreamingBody(RequestBody body) {
        Field[] declaredFields = body.getClass().getDeclaredFields();
        boolean bufferedSinkInclued = false;
        for (int i = 0; i < declaredFields.length; i++) {
            String[] strings = declaredFields[i].getType().toString().split(" ");
            if (strings.length > 1) {
                String type = strings[1];
                if (type.equals("okio.BufferedSink")) {
                    bufferedSinkInclued = true;
                    break;
                }
            }
        }
        return bufferedSinkInclued;
    }

}
