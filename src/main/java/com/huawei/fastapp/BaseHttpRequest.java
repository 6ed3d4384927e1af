/*
 * Runs HTTP requests through the HMS network kit: a subclass turns a request body of type P into a
 * Submit through createCall, and parses the response into T inside handleResponse. Every request
 * first runs prepareRequest, which builds a new HttpClient and RestClient from the subclass's
 * timeout, retry, user-agent and base URL hooks. The call is then either enqueued (requestAsync)
 * or run on the caller's thread (executeSync). Asynchronous outcomes go through reportSuccess,
 * reportError or reportException. Each of these posts the stored callback to the main executor and
 * passes startTime to recordResult. The fields callback, call and startTime are replaced by each
 * new request.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;
import com.taobao.weex.WXEnvironment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 基类
 *
 */
public abstract class BaseHttpRequest<P, T> {

    protected static final int METHOD_GET = 0;

    protected static final int METHOD_POST = 1;

    public static final int CODE_RETRY = 1;

    public static final int CODE_CANCELLED = -2;

    /**
     * Given to onException when building the client or call throws, so nothing was sent.
     */
    public static final int CODE_FAILED = -1;

    public static final int CODE_TIMEOUT = 8000;

    /**
     * Given to onException when the enqueued call fails at the transport level.
     */
    public static final int CODE_FAILURE = 8001;

    public static final int CODE_PARSE_ERROR = 8002;

    public static final int CODE_IO_ERROR = 8003;

    public static final int CODE_EXCEPTION = 8004;

    /**
     * Used when getConnectTimeout returns zero or a negative value.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;

    private static final int DEFAULT_READ_TIMEOUT = 10 * 1000;

    /**
     * Used only when getRetryCount returns a negative value.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;

    private static final String TAG = "BaseHttpRequest";

    protected Context context;

    protected RestClient restClient;

    private RequestCallback<T> callback;

    private Submit<ResponseBody> call;

    private long startTime;

    /**
     * This class itself posts only onException, for setup, transport and non-OK HTTP failures.
     * onSuccess and onError come from subclass calls to reportSuccess and reportError.
     */
    public interface RequestCallback<T> {
        void onSuccess(T result);

        void onError(int errCode, String msg);

        void onException(int code, @Nullable Throwable t);
    }

    /**
     * Ignores every outcome; recordResult still runs, because the report methods call it whether
     * or not a callback is set.
     */
    public static class NoOpCallback<T> implements RequestCallback<T> {
        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onError(int errCode, String msg) {
        }

        @Override
        public void onException(int code, @Nullable Throwable t) {
        }
    }

    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Map.put replaces any User-Agent entry the map already holds.
     */
    protected static void addUserAgent(Map<String, String> map) {
        map.put("User-Agent", GrsServerUrls.getUserAgent());
    }

    private HttpClient createHttpClient(Context context) {
        // GRS URLs are initialised with the subclass suffix before the client is built, on every
        // request.
        GrsServerUrls.initGrsUrlForCountry(context, getUserAgentSuffix());
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        if (WXEnvironment.isApkDebugable()) {
            loggingInterceptor.setLogLevel(LoggingInterceptor.LogLevel.BODY);
        }

        int connectTimeout = getConnectTimeout();
        // For example, a subclass returning 0 gets 10 * 1000 = 10000.
        if (connectTimeout <= 0) {
            connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        }

        int retryCount = getRetryCount();
        // Zero passes through unchanged; only a negative value falls back to 3.
        if (retryCount < 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }

        return new HttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .connectTimeout(connectTimeout)
                .readTimeout(DEFAULT_READ_TIMEOUT)
                .retryTimeOnConnectionFailure(retryCount)
                .build();
    }

    private RestClient createRestClient(HttpClient httpClient) {
        RestClient.Builder restClientBuilder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        // A null or empty base URL leaves the builder without one; any other value is set below.
        boolean isEagerly = TextUtils.isEmpty(baseUrl);
        restClientBuilder = restClientBuilder.validateEagerly(true).httpClient(httpClient).
                addConverterFactory(GsonConverterFactory.create());

        if (!isEagerly) {
            restClientBuilder = restClientBuilder.baseUrl(baseUrl);
        }

        // The HMS callbacks, and so handleResponse, run on the network executor; results reach the
        // main executor only through runOnCallbackThread.
        return restClientBuilder.callbackExecutor(AppExecutors.getInstance().getNetworkExecutor()).build();
    }

    private void runOnCallbackThread(Runnable r) {
        AppExecutors.getInstance().getMainExecutor().execute(r);
    }

    /**
     * Returns a null or empty map as it is. Otherwise each value is URL-encoded as UTF-8 and
     * written back into params itself, which is also the map returned. The HashMap copy exists
     * only to be iterated, so the writes never touch the map under iteration. A null or empty
     * value becomes "", and an entry whose key is empty keeps its value. For example, "a b&c"
     * becomes "a+b%26c".
     */
    protected static Map<String, String> encodeParams(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return params;
        }

        Map<String, String> encodedParams = new HashMap<String, String>(params.size());
        encodedParams.putAll(params);

        for (Map.Entry<String, String> entry : encodedParams.entrySet()) {
            String value = "";
            try {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    value = URLEncoder.encode(entry.getValue(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                FastLogUtils.w(TAG, "encode " + entry.getKey() + " failed.");
            }
            if (!TextUtils.isEmpty(entry.getKey())) {
                params.put(entry.getKey(), value);
            }
        }
        return params;
    }

    private void prepareRequest(P body) {
        FastLogUtils.d("HttpLogging", "--> req body:" + body);
        HttpClient httpClient = createHttpClient(context);
        // restClient is assigned before createCall, so a subclass can build its Submit from it.
        restClient = createRestClient(httpClient);
        call = createCall(body);
    }

    /**
     * Decodes the bytes as UTF-8 whatever charset the response declares.
     */
    protected static String readBodyString(ResponseBody body) throws IOException {
        byte[] bytes = body.bytes();
        String bodyStr = new String(bytes, StandardCharsets.UTF_8);

        FastLogUtils.d("HttpLogging", "<-- END HTTP " + bodyStr);
        return bodyStr;
    }

    protected void requestAsync(P body, @Nullable final RequestCallback<T> callback) {
        FastLogUtils.i(TAG, "async request");
        // startTime and callback are set before preparing, so a setup failure is still recorded
        // and reported with them.
        startTime = System.currentTimeMillis();
        this.callback = callback;

        try {
            prepareRequest(body);
        } catch (Exception e) {
            // A failed setup ends the request here; nothing is enqueued.
            reportException(CODE_FAILED, e);
            FastLogUtils.wF(TAG, "prepare failed:" + e.getMessage(), e);
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> call, Throwable t) {
                FastLogUtils.i(TAG, "http request failure", t);
                reportException(CODE_FAILURE, t);
            }

            @Override
            public void onResponse(Submit<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isOK()) {
                    handleResponse(response);
                } else {
                    // The HTTP status, for example 404, is passed as the code with a null
                    // Throwable.
                    reportException(response.getCode(), null);
                }
            }
        });
    }

    protected abstract Submit<ResponseBody> createCall(P body);

    /**
     * Cancels only the current call; clearing the field makes a second cancel a no-op.
     */
    public void cancel() {
        FastLogUtils.i(TAG, "cancel request");
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    protected int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    protected abstract String getApiPath();

    protected abstract String getBaseUrl();

    protected abstract void recordResult(int httpCode, int retCode, String retMsg, long startTime);

    /**
     * The callback is posted to the main executor, while recordResult runs at once on the calling
     * thread without waiting for it.
     */
    public void reportError(int httpCode, int errCode, String errMsg) {
        if (callback != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(errCode, errMsg);
                }
            });
        }

        recordResult(httpCode, errCode, errMsg, startTime);
    }

    public void reportException(int code, @Nullable final Throwable t) {
        if (callback != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    callback.onException(code, t);
                }
            });
        }

        // retCode is always -1. A non-OK HTTP 500, for instance, records (500, -1, "http error",
        // startTime).
        recordResult(code, -1, t != null ? t.getMessage() : "http error", startTime);
    }

    public void reportSuccess(final T result) {
        if (callback != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }

        recordResult(200, 0, "success", startTime);
    }

    protected abstract void handleResponse(Response<ResponseBody> response);

    protected int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    protected String getUserAgentSuffix() {
        return "";
    }

    /**
     * 同步执行http请求，禁止在主线程调用
     *
     * @return 返回请求结果
     */
    protected ResponseBody executeSync(P request) {
        FastLogUtils.i(TAG, "sync request");
        try {
            prepareRequest(request);
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "prepare failed:" + e.getMessage());
            return null;
        }

        Response<ResponseBody> response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            FastLogUtils.wF(TAG, "sync request IOException:" + e.getMessage());
        }

        if (response != null && response.isOK()) {
            return response.getBody();
        } else {
            return null;
        }
    }
}
