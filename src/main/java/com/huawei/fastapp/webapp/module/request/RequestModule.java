/*
 * Runs HTTP requests for script code through OkHttp and lets scripts cancel them or watch their
 * response headers by task id. request builds an OkHttp request, enqueues it on a per-call copy of
 * the client carrying a header-reporting interceptor, stores the Call under the current value of a
 * static counter and returns that value as a string, or "-1" when it rejects the request. abort,
 * onHeadersReceived and offHeadersReceived read that id from the "id" option, defaulting to 0. The
 * two maps and the counter are static, so ids and registrations are shared by every instance of
 * this module.
 */
package com.huawei.fastapp.webapp.module.request;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.Trace;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RequestModule.
 */
public class RequestModule extends FetchModule {
    private static final String TAG = "RequestModule";
    private static final String FETCH_ID = "id";
    private static final String KEY_HEADERS = "header";
    /**
     * Live calls keyed by task id; entries leave on abort or when the call finishes through either
     * fetch callback.
     */
    private static ConcurrentHashMap<Long, Call> fetchCallMap = new ConcurrentHashMap<>();
    /**
     * Header callbacks registered by scripts, keyed by the same task ids as fetchCallMap.
     */
    private static ConcurrentHashMap<Long, JSCallback> headerRcvCallbackMap = new ConcurrentHashMap<>();
    /**
     * Next task id; starts at 0 and grows by one per enqueued request.
     */
    private static long fetchTaskId = 0;

    /**
     * newBuilder shares the original client's connection pool and dispatcher, so adding an
     * interceptor per request does not create new connection resources. The interceptor reports
     * headers as soon as the network response returns, before the fetch callback reads the body.
     */
    private OkHttpClient addClientParams(
        OkHttpClient client, 
        final HeaderReceiveListener listener, 
        final long taskId) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Headers headers = response.headers();
                if (listener != null) {
                    listener.onHeadersReceived(headers, taskId);
                }
                Response newResponse = response
                    .newBuilder()
                    .build();
                return newResponse;
            }
        };
        OkHttpClient newClient = client
            .newBuilder()
            .addInterceptor(interceptor)
            .build();
        return newClient;
    }

    /**
     * A script gets headers only if it registered onHeadersReceived for this task id before the
     * response arrived. The payload is {"header": {...}}, or an empty map when headers is null.
     */
    private void headerReceiveCallBack(Headers headers, long fetchTaskId) {
        JSCallback jsCallback = headerRcvCallbackMap.get(fetchTaskId);
        if (jsCallback == null) {
            return;
        }
        Map<String, Object> callBackHeaders = new WXHashMap<>();
        if (headers != null) {
            JSONObject jsonObject = new JSONObject();
            Set<String> duplicateNameSet = new HashSet<>();
            for (int i = 0, size = headers.size(); i < size; i++) {
                String name = headers.name(i);
                // The first occurrence of a name stores its single value; the second replaces it
                // with the list of all values for that name and marks the name, so later
                // occurrences are skipped. For example Set-Cookie a, b, c gives "a", then
                // ["a","b","c"], then no further change.
                if (!duplicateNameSet.contains(name)) {
                    Object value = jsonObject.containsKey(name) ? headers.values(name) : headers.value(i);
                    if (jsonObject.containsKey(name)) {
                        duplicateNameSet.add(name);
                    }
                    jsonObject.put(name, value);
                }
            }
            callBackHeaders.put(KEY_HEADERS, jsonObject);
        }

        jsCallback.invoke(Result.builder().callback(callBackHeaders));
    }

    private static void increaseTaskID() {
        fetchTaskId++;
    }

    private void removeCallFromMap(Call closedCall) {
        if (closedCall == null) {
            return;
        }
        // Removing during iteration is allowed because ConcurrentHashMap iterators are weakly
        // consistent; every id mapped to this call is cleared.
        for (Map.Entry<Long, Call> callMap : fetchCallMap.entrySet()) {
            if (callMap.getValue().equals(closedCall)) {
                fetchCallMap.remove(callMap.getKey());
            }
        }
    }

    @JSMethod(uiThread = false)
    public void abort(JSONObject options) {
        // A missing id falls back to task 0.
        long fetchId = options.containsKey(FETCH_ID) ? options.getLong(FETCH_ID) : 0;
        Call call = fetchCallMap.get(fetchId);
        if (call == null) {
            return;
        }
        // OkHttp delivers a cancelled call to onFailure, so the request's callback still takes the
        // failure path.
        call.cancel();
        fetchCallMap.remove(fetchId);
        headerRcvCallbackMap.remove(fetchId);
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject options, JSCallback callback) {
        long fetchId = options.containsKey(FETCH_ID) ? options.getLong(FETCH_ID) : 0;
        FastLogUtils.d(TAG, "onHeadersReceived Receive fetchId id:" + fetchId);
        JSCallback onHeaderRcvCallBack = headerRcvCallbackMap.get(fetchId);
        if (onHeaderRcvCallBack != null) {
            headerRcvCallbackMap.remove(fetchId);
        }
        // Always acknowledges through callback, whether or not a registration existed for the id.
        callback.invoke(Result.builder().callback());
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject options, JSCallback callback) {
        long fetchId = options.containsKey(FETCH_ID) ? options.getLong(FETCH_ID) : 0;
        FastLogUtils.d(TAG, "onHeadersReceived Receive fetchId id:" + fetchId);
        // Registering again for the same id replaces the earlier callback.
        headerRcvCallbackMap.put(fetchId, callback);
    }

    @JSMethod(uiThread = false)
    public String request(JSONObject options, final JSCallback callback) {
        // mClient comes from FetchModule and is created on first use.
        if (mClient == null) {
            initClient();
        }
        // The module's hashCode is the same for every request from this instance; it only tags log
        // lines.
        final int requestId = this.hashCode();
        FastLogUtils.d(TAG, requestId + "[KPI]fetch()," + "Request:" + (options != null ? options : ""));

        // Rejected input and an unavailable network both return "-1", which is never a task id, so
        // scripts can tell nothing was enqueued.
        if (!checkInput(options, callback)) {
            FastLogUtils.e(TAG, "fetch err, invalid param.");
            return String.valueOf(-1);
        }

        if (!DeviceInfoUtil2.isNetworkAvailable(mWXSDKInstance.getContext())) {
            handleFail(callback, 203, "Network not available!");
            return String.valueOf(-1);
        }

        try {
            final String url = options.getString("url");
            Trace.beginSection("fetch " + url.hashCode());

            // Header
            JSONObject header = getHeaders(options);
            String responseType = options.getString("responseType");
            // An absent or empty responseType defaults to "text", which buildPayload later uses to
            // shape the response.
            if (TextUtils.isEmpty(responseType)) {
                responseType = "text";
            }

            // Build request.
            final Request.Builder requestBuilder = new Request.Builder();
            extractHeaders(header, requestBuilder);
            buildRequest(requestBuilder, options, header, url);
            final Request request = requestBuilder.build();

            HeaderReceiveListener headerReceiveListener = new HeaderReceiveListener() {
                @Override
                public void onHeadersReceived(Headers headers, long fetchTaskId) {
                    headerReceiveCallBack(headers, fetchTaskId);
                }
            };
            final long startTime = SystemClock.elapsedRealtime();
            final String fResponseType = responseType;
            Callback fetchCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String msg = "fetch failed" + ":" + e.getClass().getName();
                    Log.e(TAG, "fetch failed: " + e.getMessage());
                    FastLogUtils.print2Ide(Log.ERROR, "fetch failed: " + e.getMessage());

                    // Error reporting happens only for a FastSdkInstance, with code -1001 and the
                    // exception message; the script callback gets code 200 with the exception
                    // class name.
                    boolean isFastSdk = mWXSDKInstance instanceof FastSdkInstance;
                    String path = mWXSDKInstance.getActivityPageInfoSetter() != null
                        ? mWXSDKInstance.getActivityPageInfoSetter().getPagePath() : null;
                    if (isFastSdk) {
                        BiReporter reporter = WXSDKManager.getInstance().getmBiNormAdapter();
                        if (reporter != null) {
                            reporter.reportError(mWXSDKInstance.getContext(), 
                                ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName(), 
                                path, -1001, e.getMessage());
                        }
                    }

                    handleFail(callback, 200, msg);
                    removeCallFromMap(call);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Trace.beginSection("fetch new callback onResponse()");
                    long endTime = SystemClock.elapsedRealtime();

                    FastLogUtils.d(TAG, requestId + "|" + (endTime - startTime) + "[KPI]fetch onResponse: " 
                        + response.code() + "|" + url);

                    if (mWXSDKInstance instanceof FastSdkInstance) {
                        String path = mWXSDKInstance.getActivityPageInfoSetter() != null
                            ? mWXSDKInstance.getActivityPageInfoSetter().getPagePath() : null;
                        BiReporter reporter = WXSDKManager.getInstance().getmBiNormAdapter();
                        if (reporter != null) {
                            int code = response.code();
                            String msg = null;
                            // Completed responses are reported too, with the HTTP status as code
                            // and no message.
                            reporter.reportError(
                                mWXSDKInstance.getContext(), 
                                ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName(), 
                                path, 
                                code, 
                                msg);
                        }
                    }

                    if (callback != null) {
                        Result.Payload result = buildPayload(fResponseType, response);
                        callback.invoke(result);
                    }
                    removeCallFromMap(call);
                    Trace.endSection();
                }
            };
            // fetchTaskId is read here before increaseTaskID, so the interceptor, the map key and
            // the returned id agree. For example with the counter at 4, the call is stored under
            // 4, the counter becomes 5 and "4" is returned.
            OkHttpClient callbackClient = addClientParams(mClient, headerReceiveListener, fetchTaskId);
            final Call call = callbackClient.newCall(request);
            call.enqueue(fetchCallback);
            fetchCallMap.put(fetchTaskId, call);
            increaseTaskID();
            Trace.endSection();
            return String.valueOf(fetchTaskId - 1);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "buildRequestBody failed.", e);
            FastLogUtils.print2Ide(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(e));
            handleFail(callback, 202, "param error.");
            throw e;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "buildRequestBody failed.", e);
            FastLogUtils.print2Ide(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(e));
            handleFail(callback, 202, "param error.");
            return String.valueOf(-1);
        }
    }
}
