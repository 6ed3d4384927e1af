/*
 * Runs one upload, starting it from the constructor. It builds the request from the config through
 * RequestUploadProcessor, and gives the shared client an interceptor that reports response headers
 * plus the configured connect timeout. It then enqueues the call. JS holds at most one header
 * listener and one progress listener in plain fields, which are read only when headers arrive or
 * progress is reported, so a listener registered late sees only later events. The final outcome
 * goes to the config's callback: a payload built by the processor on response, code 200 on I/O
 * failure, and code 202 when building the request throws. abort and destroy both cancel the call
 * if it exists and is not already cancelled.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Sends an upload request and reports response headers and progress to JS callbacks.
 */
public class UploadModule extends WXModule implements Destroyable {
    private static final String TAG = "UploadModule";
    private static final String UPLOAD_PROCESS = "progress";
    private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";
    private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";
    private static final String KEY_HEADER = "header";

    /**
     * Set by onHeadersReceived and cleared by offHeadersReceived; a new registration replaces the
     * old one.
     */
    private JSCallback mHeaderCallback;

    private JSCallback mUpdateCallback;

    private final UploadConfig mConfig;

    /**
     * Stays null when building the request throws before the call is created.
     */
    private Call mCall;

    public UploadModule(UploadConfig config) {
        mConfig = config;
        // The instance must be set before sendUploadRequest, because the processor is created from
        // it.
        mWXSDKInstance = mConfig.instance;
        sendUploadRequest();
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSCallback callback) {
        mHeaderCallback = callback;
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSCallback callback) {
        // The argument is ignored, and whichever listener is registered is cleared.
        mHeaderCallback = null;
    }

    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSCallback callback) {
        mUpdateCallback = callback;
    }

    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSCallback callback) {
        // As with headers, the argument is ignored and any progress listener is dropped.
        mUpdateCallback = null;
    }

    private OkHttpClient addClientParams(OkHttpClient client) {
        // Application interceptor: it lets the request proceed, reports the response headers, then
        // hands back a rebuilt response.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Response originalResponse = chain.proceed(originalRequest);
                Headers headers = originalResponse.headers();
                headerReceiveCallBack(headers);
                return originalResponse.newBuilder().build();
            }
        };
        // Derives a new client from the shared one, so the interceptor and timeout apply only to
        // this upload. Only the connect timeout is overridden.
        return client.newBuilder()
                .addInterceptor(interceptor)
                .connectTimeout(mConfig.timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    private void handleFail(JSCallback callback, int code, String errorMsg) {
        if (callback == null) {
            return;
        }
        Map<String, String> failMessage = new HashMap<>(1);
        failMessage.put("errMsg", errorMsg);
        callback.invoke(Result.builder().fail(failMessage, code));
    }

    private void headerReceiveCallBack(Headers headers) {
        if (mHeaderCallback == null) {
            return;
        }
        // When headers is null the listener still fires, with an empty map.
        Map<String, Object> wxHashMap = new WXHashMap<>();
        if (headers != null) {
            JSONObject responseHeader = new JSONObject();
            Set<String> duplicateKey = new HashSet<>();
            int headerSize = headers.size();
            for (int index = 0; index < headerSize; index++) {
                String key = headers.name(index);
                // A repeated name keeps the first value as a string until it is seen again.
                // Example: "Set-Cookie: a" then "Set-Cookie: b" stores "a", then on the second
                // occurrence replaces it with the list of both values. Any further occurrence is
                // skipped.
                if (duplicateKey.contains(key)) {
                    continue;
                }
                if (responseHeader.containsKey(key)) {
                    duplicateKey.add(key);
                    responseHeader.put(key, headers.values(key));
                } else {
                    responseHeader.put(key, headers.value(index));
                }
            }
            wxHashMap.put(KEY_HEADER, responseHeader);
        }
        // invokeAndKeepAlive keeps the JS callback usable, so it can fire on each response it
        // observes.
        mHeaderCallback.invokeAndKeepAlive(wxHashMap);
    }

    private void sendUploadRequest() {
        final Request.Builder builder = new Request.Builder();
        final RequestUploadProcessor processor = new RequestUploadProcessor(mWXSDKInstance);
        // Config headers are added to the builder before buildRequest fills in the url, method and
        // body.
        processor.addHeaders(mConfig.header, builder);
        ProgressRequestBody.ProgressListener uploadListener = new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean isDone) {
                // Logs every progress event, even when no listener is registered.
                FastLogUtils.e(TAG, String.format("currentBytes = %s  contentLength = %s  isDone = %b",
                        currentBytes, contentLength, isDone));
                if (mUpdateCallback == null) {
                    return;
                }
                // Integer percent, truncated: 512 of 2048 bytes gives 100*512/2048 = 25.
                long progress = 100 * currentBytes / contentLength;
                Map<String, Object> wrapper = new JSONObject();
                wrapper.put(UPLOAD_PROCESS, progress);
                wrapper.put(UPLOAD_TOTAL_SEND, currentBytes);
                wrapper.put(UPLOAD_TOTAL_EXPECT, contentLength);
                mUpdateCallback.invokeAndKeepAlive(wrapper);
            }
        };
        try {
            processor.buildRequest(builder, mConfig.url, mConfig.method, mConfig.files,
                    mConfig.data, uploadListener);
            Callback callback = new Callback() {
                @Override
                public void onFailure(@NotNull Call call, IOException e) {
                    FastLogUtils.e(TAG, "Upload failed, exception:" + e.getMessage());
                    String errorMsg;
                    // A missing file produces a fixed message; any other I/O error has its message
                    // appended.
                    if (e instanceof FileNotFoundException) {
                        errorMsg = "upload failed: No files found to upload";
                    } else {
                        errorMsg = "upload failed:" + e.getMessage();
                    }
                    // Network-level failures use code 200, unlike the 202 used for setup errors.
                    handleFail(mConfig.callback, 200, errorMsg);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) {
                    if (mConfig.callback != null) {
                        // The processor turns the response into the payload, and nothing is sent
                        // when no result callback is set.
                        Result.Payload payload = processor.buildResultPayload(response, true);
                        mConfig.callback.invoke(payload);
                    }
                }
            };
            OkHttpClient client = addClientParams(mConfig.client);
            // mCall is set only here, so abort and destroy can cancel only a request that was
            // actually created.
            mCall = client.newCall(builder.build());
            mCall.enqueue(callback);
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "upload failed, runtime exception:" + e.getMessage());
            FastLogUtils.print2Ide(Log.ERROR, "upload failed, runtime exception.");
            handleFail(mConfig.callback, 202,
                    "Exception occurred during processing upload.");
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF("upload: buildRequestBody exception.");
            FastLogUtils.print2Ide(Log.ERROR, "upload: buildRequestBody exception.");
            handleFail(mConfig.callback, 202,
                    "Exception occurred during processing upload.");
        }
    }

    @JSMethod(uiThread = false)
    public void abort() {
        // Nothing to cancel when setup failed before the call was created, or when the call was
        // already cancelled.
        if (mCall == null || mCall.isCanceled()) {
            FastLogUtils.e(TAG, "No requests are being sent.");
            return;
        }
        mCall.cancel();
    }


    @Override
    public void destroy() {
        // Same guard as abort, without the log line.
        if (mCall == null || mCall.isCanceled()) {
            return;
        }
        mCall.cancel();
    }
}
