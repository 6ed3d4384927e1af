/*
 * Base for asynchronous HTTP calls on the HMS network kit: a subclass supplies the base URL,
 * builds the Submit from the request body, and parses the response body. Each requestAsync builds
 * a fresh HttpClient and RestClient, keeps the Submit so cancelRequest can reach it, and enqueues
 * it. A transport failure is reported as ERROR_CODE_HTTP_FAILURE, a non-OK response passes its
 * HTTP status to onHttpError, and an OK body goes to parseResponse. Every notify method hands the
 * callback to the AppExecutors main executor.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求基类
 *
 */
public abstract class HttpRequestBase<P, T> {

    /**
     * HTTP请求结果编码，Unknown
     */
    public static final int CODE_UNKNOWN = -1;

    /**
     * HTTP请求结果编码，Success
     */
    public static final int CODE_OK = 1;

    /**
     * HTTP请求失败
     */
    protected static final int STATUS_FAILED = 0;

    /**
     * HTTP请求成功
     */
    protected static final int STATUS_SUCCESS = 1;

    /**
     * HTTP请求错误码起始值
     */
    public static final int ERROR_CODE_BASE = 8000;

    /**
     * HTTP请求错误码，表示服务端请求错误
     */
    public static final int ERROR_CODE_HTTP_FAILURE = ERROR_CODE_BASE + 1;

    /**
     * HTTP请求错误码，表示请求解析结果错误
     */
    public static final int ERROR_CODE_PARSE_FAILURE = ERROR_CODE_BASE + 2;

    /**
     * HTTP请求错误码，表示请求被取消
     */
    public static final int ERROR_CODE_CANCEL = ERROR_CODE_BASE + 3;

    /**
     * HTTP请求错误码，表示请求中出现未指定异常
     */
    public static final int ERROR_CODE_UNKNOWN_HTTP = ERROR_CODE_BASE + 4;

    private static final String TAG = "ht0";
    /**
     * Connect and read timeouts are in milliseconds: 10 * 1000 = 10000, i.e. ten seconds each.
     */
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    private static final int READ_TIMEOUT_MS = 10 * 1000;
    /**
     * Passed to retryTimeOnConnectionFailure when each HttpClient is built.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * 请求结果回调接口
     */
    public interface ResponseCallback<T> {
        /**
         * 请求成功回调
         * @param data 请求结果
         */
        void onSuccess(T data);

        /**
         * 请求失败回调
         * @param errorCode 错误码
         * @param errorMessage  错误信息
         */
        void onFail(int errorCode, String errorMessage);

        /**
         * 请求HTTP失败
         * @param errorCode 错误码
         * @param throwable 异常
         */
        void onHttpError(int errorCode, @Nullable Throwable throwable);
    }

    /**
     * Reassigned by prepareRequest before createSubmit runs, so a subclass can build its Submit
     * from it; null until the first request.
     */
    protected RestClient restClient;
    /**
     * Holds only the latest request; a second requestAsync overwrites it, so cancelRequest reaches
     * only the most recent Submit.
     */
    private Submit<ResponseBody> submit;
    protected Context context;

    /**
     * 构造器
     *
     * @param context  Context
     */
    public HttpRequestBase(Context context) {
        this.context = context;
    }

    private HttpClient createHttpClient(Context context) {
        // GRS URLs are initialised with the user agent every time a client is built, that is, once
        // per request.
        GrsServerUrls.initGrsUrlForCountry(context, getUserAgent());
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        return new HttpClient.Builder()
                .addNetworkInterceptor(loggingInterceptor)
                .connectTimeout(CONNECT_TIMEOUT_MS)
                .readTimeout(READ_TIMEOUT_MS)
                .retryTimeOnConnectionFailure(MAX_RETRY_COUNT)
                .build();
    }

    private RestClient createRestClient(HttpClient httpClient) {
        RestClient.Builder restClientBuilder = new RestClient.Builder();

        String baseUrl = getBaseUrl();

        restClientBuilder.validateEagerly(true)
                .httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create());

        // A null or empty getBaseUrl leaves the builder's base URL unset.
        if (!TextUtils.isEmpty(baseUrl)) {
            restClientBuilder.baseUrl(baseUrl);
        }

        // RestClient callbacks run on the network executor; the notify methods then switch to the
        // main executor.
        return restClientBuilder.callbackExecutor(AppExecutors.getInstance().getNetworkExecutor()).build();
    }

    /**
     * Every notify method passes through here, so all ResponseCallback methods run on the
     * AppExecutors main executor.
     */
    private void runInBackground(Runnable runnable) {
        AppExecutors.getInstance().getMainExecutor().execute(runnable);
    }

    /**
     * 对参数进行UTF-8编码
     *
     * @param params 需要编码的参数
     * @return 编码后的参数
     */
    protected static Map<String, String> urlEncodeParams(Map<String, String> params) {
        // Null and empty maps are returned as they are.
        if (params == null || params.isEmpty()) {
            return params;
        }

        // The loop walks this copy and writes into params, so the map being iterated is never
        // modified.
        Map<String, String> encodeParamsMap = new HashMap<>(params.size());

        encodeParamsMap.putAll(params);

        for (Map.Entry<String, String> entry : encodeParamsMap.entrySet()) {
            String key = entry.getKey();
            // Starts as "", so a null or empty value, or a failed encoding, is written back as "".
            String value = "";

            try {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    // For example, "a b&c" becomes "a+b%26c".
                    value = URLEncoder.encode(entry.getValue(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                FastLogUtils.w(TAG, "encode " + entry.getKey() + " failed.");
            }

            // Entries with a null or empty key are not rewritten and keep their original value.
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
        }

        // Returns the caller's own map, now holding encoded values, not the copy.
        return params;
    }

    /**
     * Order matters: restClient must be rebuilt before createSubmit, which may use it.
     */
    private void prepareRequest(P requestBody) {
        FastLogUtils.d("HttpLogging", "--> req body:" + requestBody);
        restClient = createRestClient(createHttpClient(context));
        submit = createSubmit(requestBody);
    }

    /**
     * Reads the whole body into memory as UTF-8 and logs it; an IOException propagates to the
     * caller.
     */
    protected static String readBody(ResponseBody responseBody) throws IOException {
        String responseBodyStr =
                new String(responseBody.bytes(), StandardCharsets.UTF_8);
        FastLogUtils.d("HttpLogging", "<-- END HTTP " + responseBodyStr);
        return responseBodyStr;
    }

    /**
     * 异步请求的封装(HTTP子类复用)
     * @param requestBody 请求体
     * @param responseCallback ResponseCallback
     */
    protected void requestAsync(P requestBody, @NonNull ResponseCallback<T> responseCallback) {
        FastLogUtils.i(TAG, "async request");

        prepareRequest(requestBody);
        submit.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                FastLogUtils.i(TAG, "http request failure", throwable);
                notifyHttpError(ERROR_CODE_HTTP_FAILURE, throwable, responseCallback);
            }

            @Override
            public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) {
                if (response.isOK()) {
                    parseResponse(response.getBody(), responseCallback);
                } else {
                    // The HTTP status code becomes the error code with a null throwable, unlike
                    // the transport-failure path, which passes ERROR_CODE_HTTP_FAILURE with its
                    // throwable.
                    notifyHttpError(response.getCode(), null, responseCallback);
                }
            }
        });
    }

    /**
     * 创建{@link Submit}
     * @param requestBody 请求体
     * @return Submit
     */
    protected abstract Submit<ResponseBody> createSubmit(P requestBody);

    /**
     * 取消请求
     */
    public void cancelRequest() {
        FastLogUtils.i(TAG, "cancel request");
        // After cancelling, submit is cleared, so a repeated cancelRequest does nothing.
        if (submit != null) {
            submit.cancel();
            submit = null;
        }
    }

    /**
     * 获取请求的URL
     * @return String
     */
    protected abstract String getBaseUrl();

    /**
     * 通知请求失败
     *
     * @param errorCode 代码
     * @param errorMessage 错误消息
     * @param responseCallback ResponseCallback<T>
     */
    public void notifyFailure(final int errorCode, final String errorMessage, @NonNull ResponseCallback<T> responseCallback) {
        // Public so that parseResponse implementations can report a parse failure through the same
        // executor.
        runInBackground(() -> responseCallback.onFail(errorCode, errorMessage));
    }

    /**
     * 通知HTTP请求异常
     *
     * @param errorCode 错误码
     * @param throwable Throwable
     * @param responseCallback ResponseCallback<T>
     */
    public void notifyHttpError(final int errorCode, @Nullable final Throwable throwable, @NonNull ResponseCallback<T> responseCallback) {
        runInBackground(() -> responseCallback.onHttpError(errorCode, throwable));
    }

    /**
     * 通知请求响应
     *
     * @param result T
     * @param responseCallback ResponseCallback<T>
     */
    public void notifySuccess(T result, @NonNull ResponseCallback<T> responseCallback) {
        runInBackground(() -> responseCallback.onSuccess(result));
    }

    /**
     * 解析请求响应结果
     *
     * @param responseBody 响应回来的body
     * @param responseCallback ResponseCallback<T>
     */
    protected abstract void parseResponse(ResponseBody responseBody, @NonNull ResponseCallback<T> responseCallback);

    /**
     * 返回请求的默认UA
     *
     * @return String
     */
    protected String getUserAgent() {
        // The default empty user agent is passed to GRS initialisation; subclasses override it to
        // supply their own.
        return "";
    }
}
