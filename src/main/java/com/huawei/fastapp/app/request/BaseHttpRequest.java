/*
 * Runs one HTTP call that a subclass builds, either blocking through executeSync or queued through
 * requestAsync. Both paths first call prepareRequest, which sets up GRS and DNS, builds an
 * HttpClient with timeouts and retries, and wraps it in a RestClient on the subclass's base URL.
 * Only after that does it ask createSubmit for the call. On an OK async response the body goes to
 * handleResponse, which reports through notifySuccess or notifyError. The callback and the pending
 * Submit live in fields, so a second request on the same instance replaces both.
 */
package com.huawei.fastapp.app.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.sdk.server.ServerUrls;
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
 * Base for one HTTP call: subclasses build the call from params P and report a result T through
 * RequestCallback. All callback delivery goes through the main-thread executor.
 */
public abstract class BaseHttpRequest<P, T> {
    /**
     * Async prepare failures report CODE_PREPARE_FAILED and transport failures report
     * CODE_REQUEST_FAILURE. A non-OK response reports its raw HTTP status instead of one of these
     * codes.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_PREPARE_FAILED = -1;
    public static final int CODE_CONFIG_ERROR = 8000;
    public static final int CODE_REQUEST_FAILURE = 8001;
    public static final int CODE_IO_ERROR = 8002;
    public static final int CODE_TIMEOUT = 8003;
    public static final int CODE_HTTP_ERROR = 8004;
    protected static final int CODE_NONE = 0;
    protected static final int CODE_PENDING = 1;
    private static final String TAG = "BaseHttpRequest";
    /**
     * Also used as the DefaultDNKeeper init value, and as the fallback when a subclass returns a
     * non-positive connect timeout.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
    private static final int DEFAULT_RETRY_COUNT = 3;
    protected Context context;
    /**
     * Rebuilt by every prepareRequest; createSubmit implementations call restClient.create on it.
     */
    protected RestClient restClient;
    private RequestCallback<T> callback;
    /**
     * Holds the call from the latest prepareRequest; cancel clears it.
     */
    private Submit<ResponseBody> submit;

    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole body into memory and always decodes it as UTF-8, without looking at any
     * charset the response declares.
     */
    protected static String readBody(ResponseBody response) throws IOException {
        Charset charset = Charset.forName("UTF-8");
        byte[] bytes = response.bytes();
        return new String(bytes, charset);
    }

    /**
     * Order matters: createSubmit implementations use restClient, so the client must be built
     * first. Any exception thrown here is handled by the caller.
     */
    private void prepareRequest(P params) {
        restClient = buildRestClient(buildHttpClient(context));
        submit = createSubmit(params);
    }

    /**
     * Blocking variant. Returns null if preparing fails, on IOException, or on a non-OK status, so
     * callers cannot tell these cases apart. RequestCallback is not used here.
     */
    protected ResponseBody executeSync(P params) {
        FastAppLog.info(TAG, "sync request");
        try {
            prepareRequest(params);
        } catch (Exception ex) {
            FastAppLog.warn(TAG, "prepare failed:" + ex.getMessage());
            return null;
        }

        Response<ResponseBody> response = null;
        try {
            // An IOException leaves response null, so the method falls through to return null.
            response = submit.execute();
        } catch (IOException ie) {
            FastAppLog.warn(TAG, "sync request IOException:" + ie.getMessage());
        }

        if (response != null && response.isOK()) {
            return response.getBody();
        }
        return null;
    }

    private HttpClient buildHttpClient(Context context) {
        // GRS and DNS setup run again on every prepare, before the client is built.
        ServerUrls.initGrsWithCountry(context, getGrsServiceName());
        DNManager.getInstance().init(context, DefaultDNKeeper.getInstance(context).init(DEFAULT_CONNECT_TIMEOUT));
        final NetworkInterceptor networkInterceptor = new NetworkInterceptor();
        int connectTimeout = getConnectTimeout();
        // Example: a connect timeout of 0 or -5 becomes 10000. A retry count of 0 stays 0, and
        // only negative counts fall back to 3.
        connectTimeout = connectTimeout <= 0 ? DEFAULT_CONNECT_TIMEOUT : connectTimeout;
        int retryCount = getRetryCount();
        retryCount = retryCount < 0 ? DEFAULT_RETRY_COUNT : retryCount;
        // The read timeout is always the fixed default; subclasses can only change the connect
        // timeout and the retry count.
        return new HttpClient.Builder().addInterceptor(GrsManager.getInstance().getInterceptor()).
                addNetworkInterceptor(networkInterceptor).connectTimeout(connectTimeout)
                .readTimeout(DEFAULT_READ_TIMEOUT).retryTimeOnConnectionFailure(retryCount).build();
    }

    public void notifySuccess(final T result) {
        if (callback != null) {
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    protected abstract Submit<ResponseBody> createSubmit(P params);

    /**
     * Called only for OK async responses. It must report the outcome itself through notifySuccess
     * or notifyError, because the base class sends nothing on success.
     */
    protected abstract void handleResponse(ResponseBody responseBody);

    private RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder builder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        // A null or empty base URL is simply not set on the builder.
        if (!TextUtils.isEmpty(baseUrl)) {
            builder.baseUrl(baseUrl);
        }
        // Async ResultCallback methods run on the network executor given here; the notify methods
        // then move delivery to the main executor.
        return builder.validateEagerly(true).httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(AppExecutors.getInstance().getNetworkExecutor())
                .build();
    }

    protected void requestAsync(P params, @Nullable final RequestCallback<T> callback) {
        FastAppLog.info(TAG, "async request");
        // Stored before preparing so that a prepare failure can still be reported. With a null
        // callback, every notification is dropped.
        this.callback = callback;
        try {
            prepareRequest(params);
        } catch (Exception ex) {
            // Covers failures inside createSubmit too. In that case the request is never sent.
            notifyError(CODE_PREPARE_FAILED, ex);
            FastAppLog.warn(TAG, "prepare failed:" + ex.getMessage(), ex);
            return;
        }
        submit.enqueue(new ResultCallback<ResponseBody>() {
            @Override
            public void onFailure(Throwable throwable) {
                FastAppLog.info(TAG, "http request failure", throwable);
                notifyError(CODE_REQUEST_FAILURE, throwable);
            }

            @Override
            public void onResponse(Response<ResponseBody> response) {
                if (response.isOK()) {
                    handleResponse(response.getBody());
                } else {
                    // Sends the HTTP status itself, for example 404, rather than CODE_HTTP_ERROR.
                    // The cast selects the Throwable overload, since a bare null would match both
                    // notifyError overloads.
                    notifyError(response.getCode(), (Throwable) null);
                }
            }
        });
    }

    /**
     * Before any request, or after an earlier cancel, submit is null and nothing happens. The
     * stored callback is kept.
     */
    public void cancel() {
        FastAppLog.info(TAG, "cancel request");
        if (submit != null) {
            submit.cancel();
            submit = null;
        }
    }

    protected abstract String getBaseUrl();

    private void runOnExecutor(Runnable runnable) {
        AppExecutors.getInstance().getMainExecutor().execute(runnable);
    }

    public void notifyError(final int code, final String message) {
        if (callback != null) {
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    callback.notifyError(code, message);
                }
            });
        }
    }

    public void notifyError(final int code, @Nullable final Throwable e) {
        if (callback != null) {
            runOnExecutor(new Runnable() {
                @Override
                public void run() {
                    callback.notifyError(code, e);
                }
            });
        }
    }

    /**
     * Subclasses may override this; a negative value falls back to 3.
     */
    protected int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    protected int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    /**
     * This empty default is passed to ServerUrls.initGrsWithCountry on every prepare.
     */
    protected String getGrsServiceName() {
        return "";
    }

    // URL-encodes every value of the given map in place; empty values become empty strings.
    protected static Map<String, String> encodeParams(Map<String, String> params) {
        // Null or empty maps are returned as given. The loop reads a copy and writes into params,
        // so the caller's own map changes and is also returned. Example: {q: "a b&c", x: null}
        // becomes {q: "a+b%26c", x: ""}. An encoding failure also yields "", and entries with an
        // empty key keep their original value.
        if (params != null && !params.isEmpty()) {
            Map<String, String> oldParams = new HashMap<String, String>(params.size());
            oldParams.putAll(params);
            for (Map.Entry<String, String> entry : oldParams.entrySet()) {
                String value = entry.getValue();
                String encodedValue = "";
                try {
                    if (!TextUtils.isEmpty(value)) {
                        encodedValue = URLEncoder.encode(value, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    FastAppLog.warn(TAG, "encode " + entry.getKey() + " failed.");
                }
                if (!TextUtils.isEmpty(entry.getKey())) {
                    params.put(entry.getKey(), encodedValue);
                }
            }
        }
        return params;
    }

    /**
     * The base class calls only the Throwable overload of notifyError; the String overload is
     * reached through notifyError(int, String).
     */
    public interface RequestCallback<T> {
        void onSuccess(T response);

        void notifyError(int code, String message);

        void notifyError(int errorCode, @Nullable Throwable throwable);
    }

    /**
     * No-op callback for callers that ignore the result; notifications are still posted to the
     * main executor but do nothing.
     */
    public static class EmptyCallback<T> implements RequestCallback<T> {

        @Override
        public void onSuccess(T response) {
        }

        @Override
        public void notifyError(int code, String message) {

        }

        @Override
        public void notifyError(int errorCode, @Nullable Throwable throwable) {

        }
    }
}
