package com.huawei.fastapp.app.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.app.request.NetworkInterceptor;
import com.huawei.fastapp.sdk.server.ServerUrls;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.grs.GrsManager;
import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.RestClient;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.Submit;
import com.huawei.hms.framework.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base http request
 *
 */
public abstract class HttpRequest<P, T> {
    private static final String TAG = "h";

    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_NETWORK_ERROR = 8000;
    public static final int CODE_REQUEST_FAILED = 8001;
    public static final int CODE_HTTP_ERROR = 8002;
    public static final int CODE_PARSE_ERROR = 8003;
    public static final int CODE_TIMEOUT = 8004;

    protected static final int MODE_SYNC = 0;
    protected static final int MODE_ASYNC = 1;

    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;
    private static final int DEFAULT_RETRY_COUNT = 3;

    protected Context context;
    protected RestClient restClient;

    private Submit<ResponseBody> call;

    /**
     * Response callback
     *
     */
    public interface ResponseCallback<T> {
        /**
         * On a success for response
         *
         * @param result Successful returned result
         */
        void onSuccess(T result);

        /**
         * On a failure for response
         *
         * @param errorCode Error code
         * @param message   Error message
         */
        void onFailure2(int errorCode, String message);

        /**
         * On a fetal running exception, like OOM, or some exception thrown by developer
         *
         * @param code glb error code
         * @param e    exception, optional
         */
        void onError(int code, @Nullable Throwable e);
    }

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Runs on every request, so each execute2 re-initialises GRS and DNS and builds a new client.
     */
    private HttpClient createHttpClient(Context context) {
        ServerUrls.initGrsWithCountry(context, getGrsServiceName());
        DefaultDNKeeper defaultDnKeeper = DefaultDNKeeper.getInstance(context);
        DNManager.getInstance().init(context, defaultDnKeeper.init(DEFAULT_CONNECT_TIMEOUT));
        NetworkInterceptor networkInterceptor = new NetworkInterceptor();
        // A non-positive override falls back to the default, so 0 or -5 both give 10000 ms.
        int connectTimeout = getConnectTimeout();
        if (connectTimeout <= 0) {
            connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        }
        // Only negative values fall back to 3; 0 is passed through as is.
        int retryCount = getRetryCount();
        if (retryCount < 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }
        // The read timeout is fixed at 10000 ms and subclasses cannot override it.
        return new HttpClient.Builder()
                .addInterceptor(GrsManager.getInstance().getInterceptor())
                .addNetworkInterceptor(networkInterceptor)
                .connectTimeout(connectTimeout)
                .readTimeout(DEFAULT_READ_TIMEOUT)
                .retryTimeOnConnectionFailure(retryCount)
                .build();
    }

    /**
     * initialize request
     *
     * @param requestParams params for http request
     */
    private void initRequest(P requestParams) {
        // Replaces restClient and call on each run. If the same object is executed again before
        // the earlier call ends, cancel() only reaches the newest call.
        HttpClient client = createHttpClient(context);
        this.restClient = buildRestClient(client);
        this.call = createCall(requestParams);
    }

    /**
     * Deliver success
     *
     * @param data returned data of successful response
     */
    public void deliverSuccess(final T data, @NonNull final ResponseCallback<T> callback) {
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder restBuilder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        // An empty or null base URL leaves the builder's base URL unset.
        if (!TextUtils.isEmpty(baseUrl)) {
            restBuilder.baseUrl(baseUrl);
        }
        restBuilder.validateEagerly(true)
                .httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(AppExecutors.getInstance().getNetworkExecutor());
        return restBuilder.build();
    }

    /**
     * create call for http request
     *
     * @param requestParams request params
     * @return call for http request
     */
    protected abstract Submit<ResponseBody> createCall(P requestParams);

    /**
     * parse response body
     *
     * @param body     http response body
     * @param callback response callback
     */
    protected abstract void parseResponse(ResponseBody body, @NonNull ResponseCallback<T> callback);

    /**
     * 请求超时时间，单位毫秒
     *
     * @return 请求超时时间，单位毫秒
     */
    protected int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    /**
     * Get base url for http request
     *
     * @return base url for request
     */
    protected abstract String getBaseUrl();

    /**
     * 请求失败重试次数，默认为3，不小于0时生效。
     *
     * @return 请求失败重试次数
     */
    protected int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    /**
     * Get grs service name for grs
     *
     * @return grs service name
     */
    protected String getGrsServiceName() {
        return "";
    }

    /**
     * async executing request
     *
     * @param params   http request params for generate call
     * @param callback response async callback
     */
    protected void execute2(P params, @NonNull final ResponseCallback<T> callback) {
        FastAppLog.info(TAG, "async request");
        initRequest(params);
        // Transport failures map to CODE_REQUEST_FAILED. A non-OK response passes its HTTP status
        // as the code to onError, not to onFailure2. On an OK response, parseResponse is the only
        // place that delivers a result or failure.
        call.enqueue(new ResultCallback<ResponseBody>() {
            @Override
            public void onFailure(Throwable cause) {
                FastAppLog.info(TAG, "http request failure", cause);
                deliverError(CODE_REQUEST_FAILED, cause, callback);
            }

            @Override
            public void onResponse(Response<ResponseBody> response) {
                if (response.isOK()) {
                    parseResponse(response.getBody(), callback);
                } else {
                    deliverError(response.getCode(), null, callback);
                }
            }
        });
    }

    /**
     * cancel http request
     */
    public void cancel() {
        FastAppLog.info(TAG, "cancel request");
        // Calling this before execute2, or a second time, does nothing because call is null then.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Read utf8 body
     *
     * @param body         response body
     */
    protected static String readBody(ResponseBody body) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8, whatever charset the response
        // declares.
        Charset charset = Charset.forName("UTF-8");
        return new String(body.bytes(), charset);
    }

    /**
     * Run on callback thread
     *
     */
    private void runOnCallbackThread(Runnable runnable) {
        // Every deliver* method goes through here, so callback methods always run on the main
        // thread.
        AppExecutors.getInstance().getMainExecutor().execute(runnable);
    }

    /**
     * Deliver exception
     *
     * @param errorCode Error code
     * @param message   Error message
     */
    public void deliverFailure(final int errorCode, final String message, @NonNull final ResponseCallback<T> callback) {
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure2(errorCode, message);
            }
        });
    }

    /**
     * Deliver exception
     *
     * @param code glb error code
     * @param e    exception, optional
     */
    public void deliverError(final int code, @Nullable final Throwable e, @NonNull final ResponseCallback<T> callback) {
        runOnCallbackThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, e);
            }
        });
    }

    /**
     * Encode params
     *
     * @param params params to be encoded
     * @return encoded params
     */
    protected static Map<String, String> encodeParams(Map<String, String> params) {
        // Null or empty input is returned unchanged.
        if (params == null || params.isEmpty()) {
            return params;
        }
        Map<String, String> temp = new HashMap<>(params.size());
        temp.putAll(params);
        // Iterates a copy while writing into params, so the caller's map is updated in place and
        // returned. For example, the value "a b&c" becomes "a+b%26c". Null or empty values become
        // "", and a failed encoding also leaves "". Entries with a null or empty key keep their
        // original value.
        for (Map.Entry<String, String> entry : temp.entrySet()) {
            String value = "";
            try {
                String param = entry.getValue();
                if (!TextUtils.isEmpty(param)) {
                    value = URLEncoder.encode(param, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                FastAppLog.warn(TAG, "encode " + entry.getKey() + " failed.");
            }
            String key = entry.getKey();
            if (!TextUtils.isEmpty(key)) {
                params.put(key, value);
            }
        }
        return params;
    }
}
