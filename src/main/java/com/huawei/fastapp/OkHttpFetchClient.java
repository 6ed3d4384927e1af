/*
 * Turns an HttpRequestParams into an OkHttp request and sends it asynchronously, handing the reply
 * to an OkHttpFetchCallback. The init path configures one shared OkHttpClient.Builder with SSL and
 * the three timeouts and builds a client from it, rebuilding only when a timeout changed. The
 * fetch path adds the common headers and the request's own headers, picks the HTTP method, and
 * puts the data either into the URL query (GET, HEAD, DELETE) or into a body whose media type
 * follows the data type. The client field is assigned only in initClient, so init must have run
 * before fetch.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickcard.base.interfaces.JsObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OkHttpFetchClient implements FetchClient {

    public static final DialogFactory FACTORY = OkHttpFetchClient::new;

    /**
     * Built from clientBuilder and reused across fetches; it is replaced only when clientDirty is
     * set or no client exists yet.
     */
    private OkHttpClient client;

    /**
     * Created lazily on the first init and kept, so the SSL setup in configureBuilder runs once
     * and later inits only adjust the timeouts.
     */
    private OkHttpClient.Builder clientBuilder;

    /**
     * Set by applyTimeout when a timeout on the builder changed; initClient reads it to decide
     * whether to rebuild the client, then clears it.
     */
    private boolean clientDirty;

    /**
     * Last timeouts written to the builder, in milliseconds; each starts at 0, so the first init
     * applies whatever the config holds unless it is also 0.
     */
    private long connectTimeout;

    private long readTimeout;

    private long writeTimeout;

    private static final String TAG = "OkHttpFetchClient";

    private String valueOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private JsObject extractHeaders(HttpRequestParams paramsModel) {
        return paramsModel.getHeader();
    }

    /**
     * Any exception during configuration or build is caught and reported through
     * callback.onFailed; on success callback.onInit is called, and a null callback is simply
     * skipped.
     */
    private void initClient(Context context, @NonNull NetworkConfig config, @Nullable InitCallback callback) {
        try {
            DebugLog.debug(TAG, "start init OkHttpFetchClient");
            configureBuilder(config, context);
            // A second init with unchanged timeouts keeps the existing client instead of building
            // a new one.
            if (client == null || clientDirty) {
                client = clientBuilder.build();
                clientDirty = false;
            }
            DebugLog.debug(TAG, "end init OkHttpFetchClient");
            if (callback != null) {
                callback.onInit();
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "init client failed " + e.getMessage());
            if (callback != null) {
                callback.onFailed(200, "init client failed");
            }
        }
    }

    private void configureBuilder(@NonNull NetworkConfig config, Context context) {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
            HttpHeaderUtils.initSsl(clientBuilder, context);
        }
        applyTimeout(connectTimeout, config, TimeoutType.CONNECT_TIME);
        applyTimeout(readTimeout, config, TimeoutType.READ_TIME);
        applyTimeout(writeTimeout, config, TimeoutType.WRITE_TIME);
    }

    @Nullable
    private MediaType parseMediaType(String contentType) {
        return TextUtils.isEmpty(contentType) ? null : MediaType.parse(contentType);
    }

    /**
     * Compares the config's value for this timeout type with the last applied one and touches the
     * builder only when they differ, for example a stored 0 and a configured 10000 writes 10000
     * and marks the client for rebuild, while a repeat init with 10000 does nothing.
     */
    private void applyTimeout(long timeout, @NonNull NetworkConfig config, @NonNull TimeoutType timeoutType) {
        long defaultTimeout = timeoutType == TimeoutType.READ_TIME ? config.getReadTimeout()
                : timeoutType == TimeoutType.WRITE_TIME ? config.getWriteTimeout() : config.getConnectTimeout();
        if (defaultTimeout != timeout) {
            try {
                // OkHttp's builder throws IllegalArgumentException for values it rejects, such as
                // negative durations, which sends control to the default-timeout branch below.
                applyTimeoutConfig(timeoutType, defaultTimeout);
                clientDirty = true;
            } catch (IllegalArgumentException exception) {
                // the configured value was rejected, fall back to the default timeout
                applyTimeoutConfig(timeoutType, NetworkConfig.getDefaultTimeout());
                clientDirty = defaultTimeout != NetworkConfig.getDefaultTimeout();
            }
        }
    }

    /**
     * Adds each common header unless the request's own headers already hold that key as found by
     * getFieldIgnoreCase, so the request's value wins and the key is not sent twice.
     */
    private void addHeadersFromMap(JsObject clientHeaders, @NonNull Map<String, Object> headers,
            @NonNull Request.Builder clientRequest) {
        for (Map.Entry<String, Object> headerEntry: headers.entrySet()) {
            String key = headerEntry.getKey();
            // skip each common header that the request already sets itself
            if (ValueHandlerRegistry.getFieldIgnoreCase(clientHeaders, key) != null) {
                continue;
            }
            // String.valueOf turns a null map value into the text "null" rather than skipping the
            // header.
            String value = String.valueOf(headerEntry.getValue());
            clientRequest.addHeader(key, value);
            DebugLog.debug(TAG, "add header:" + key);
        }
    }

    /**
     * Common headers go in first, then every non-null header from the request itself;
     * Request.Builder.addHeader appends rather than replaces.
     */
    private void addAllHeaders(JsObject clientHeaders, @NonNull Map<String, Object> headers,
            @NonNull Request.Builder clientRequest) {
        addHeadersFromMap(clientHeaders, headers, clientRequest);
        if (clientHeaders != null) {
            for (String key : clientHeaders.keys()) {
                Object value = clientHeaders.get(key);
                if (value != null) {
                    clientRequest.addHeader(key, ValueHandlerRegistry.toStringOrDefault(value, ""));
                    DebugLog.debug(TAG, "add header:" + key);
                }
            }
        }
    }

    @NonNull
    private RequestBody buildJsonBody(String contentType, @NonNull PropertyValue value) {
        return createBody(valueOrDefault(contentType, "application/json"),
                ValueHandlerRegistry.toStringOrDefault(value.getJsObject(), ""));
    }

    @NonNull
    private RequestBody buildBinaryBody(String contentType, @NonNull PropertyValue value, byte[] body) {
        contentType = valueOrDefault(contentType, "application/octet-stream");
        // A non-empty byte array is sent as raw bytes; otherwise the data's string form is used as
        // the body.
        return body != null && body.length > 0 ? createBinaryBody(contentType, body) : createBody(contentType, value.getString());
    }

    private void applyCustomMethod(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel,
            HttpMethod method) {
        RequestBody body = buildRequestBody(paramsModel);
        clientRequest.method(method.getMethodName(), body);
        clientRequest.url(url);
    }

    private void applyDelete(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel) {
        clientRequest.delete();
        clientRequest.url(appendQuery(url, paramsModel));
    }

    private void applyGet(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel) {
        clientRequest.get();
        clientRequest.url(appendQuery(url, paramsModel));
    }

    private void applyHead(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel) {
        clientRequest.head();
        clientRequest.url(appendQuery(url, paramsModel));
    }

    @NonNull
    private RequestBody buildFormBody(String contentType, @NonNull PropertyValue value) {
        return createBody(valueOrDefault(contentType, "application/x-www-form-urlencoded"),
                encodeFormParams(value.getJsObject()));
    }

    private void applyPost(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel) {
        RequestBody body = buildRequestBody(paramsModel);
        clientRequest.post(body);
        clientRequest.url(url);
    }

    private void applyPut(@NonNull Request.Builder clientRequest, String url, HttpRequestParams paramsModel) {
        RequestBody body = buildRequestBody(paramsModel);
        clientRequest.put(body);
        clientRequest.url(url);
    }

    /**
     * GET, HEAD and DELETE carry their data in the query string; PUT, POST, TRACE, CONNECT and
     * OPTIONS carry it as a body built by buildRequestBody.
     */
    private void buildRequestMethod(Request.Builder clientRequest, @NonNull HttpRequestParams paramsModel) {
        String url = paramsModel.getUrl();
        HttpMethod method = paramsModel.getMethod();
        DebugLog.debug(TAG, "build " + method.getMethodName() + " request");
        switch (method) {
            case GET:
                applyGet(clientRequest, url, paramsModel);
                break;
            case PUT:
                applyPut(clientRequest, url, paramsModel);
                break;
            case POST:
                applyPost(clientRequest, url, paramsModel);
                break;
            case HEAD:
                applyHead(clientRequest, url, paramsModel);
                break;
            case DELETE:
                applyDelete(clientRequest, url, paramsModel);
                break;
            case TRACE:
            case CONNECT:
            case OPTIONS:
                applyCustomMethod(clientRequest, url, paramsModel, method);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the body encoding from the data type, and a non-empty content type from the request
     * overrides each default media type: STRING gives text/plain, OBJECT gives a form-urlencoded
     * body, ARRAY_BUFFER gives octet-stream, JSON_ARRAY gives application/json.
     */
    private RequestBody buildRequestBody(@NonNull HttpRequestParams paramsModel) {
        String contentType = paramsModel.getContentType();
        JsValueType dataType = paramsModel.getDataType();
        switch (dataType) {
            case STRING:
                return buildTextBody(contentType, paramsModel.getData());
            case OBJECT:
                return buildFormBody(contentType, paramsModel.getData());
            case ARRAY_BUFFER:
                return buildBinaryBody(contentType, paramsModel.getData(), paramsModel.getBody());
            case JSON_ARRAY:
                return buildJsonBody(contentType, paramsModel.getData());
            default:
                // Other data types ignore the request's content type and always use the text/plain
                // default.
                return buildTextBody("", paramsModel.getData());
        }
    }

    @NonNull
    private RequestBody buildTextBody(String contentType, @NonNull PropertyValue value) {
        return createBody(valueOrDefault(contentType, "text/plain; charset=utf-8"), value.toString());
    }

    /**
     * Keys are written as they are while values are URL-encoded, so {a:"x y", b:1} becomes
     * "a=x+y&b=1".
     */
    private String encodeFormParams(@NonNull JsObject jsObject) {
        StringBuilder builder = new StringBuilder();
        for (String key : jsObject.keys()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(urlEncodeValue(jsObject.get(key)));
        }
        return builder.toString();
    }

    /**
     * An empty string is returned as is; otherwise the parsed object is encoded as key=value
     * pairs.
     */
    private String encodeJsonParams(String json) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
        return json.length() > 0 ? encodeJsonObject(jsonObject, json) : json;
    }

    /**
     * When the text did not yield an object, the original string is returned unchanged.
     */
    private String encodeJsonObject(JSONObject jsonObject, String json) {
        if (jsonObject == null) {
            return json;
        }
        StringBuilder builder = new StringBuilder();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext();) {
            String key = keys.next();
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(urlEncodeValue(jsonObject.opt(key)));
        }
        return builder.toString();
    }

    /**
     * EMPTY data and any type not listed leave the URL untouched.
     */
    private String appendQuery(@NonNull String url, @NonNull HttpRequestParams paramsModel) {
        JsValueType dataType = paramsModel.getDataType();
        if (JsValueType.EMPTY == dataType) {
            return url;
        }
        PropertyValue data = paramsModel.getData();
        String query = "";
        switch (dataType) {
            case STRING:
            case ARRAY_BUFFER:
                // String data is read as a JSON object and flattened to encoded pairs; text that
                // gives no object is appended raw.
                query = encodeJsonParams(data.getString());
                return appendQueryString(url, query);
            case OBJECT:
                query = encodeFormParams(data.getJsObject());
                break;
            case JSON_ARRAY:
                // JSON_ARRAY data is appended as its string form without URL encoding.
                query = ValueHandlerRegistry.toStringOrDefault(data.getJsObject(), "");
                break;
            default:
                return url;
        }
        return appendQueryString(url, query);
    }

    private String appendQueryString(@NonNull String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }

        if (url.contains("?")) {
            return url + "&" + query;
        } else {
            return url + "?" + query;
        }
    }

    /**
     * Writes the value to the builder before storing it in the field, so a value the builder
     * rejects is never recorded as applied.
     */
    private void applyTimeoutConfig(@NonNull TimeoutType timeoutType, long timeout) throws IllegalArgumentException {
        switch (timeoutType) {
            case CONNECT_TIME:
                clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
                this.connectTimeout = timeout;
                DebugLog.debug(TAG, "config okhttp connectTimeout:" + timeout);
                break;
            case READ_TIME:
                clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
                this.readTimeout = timeout;
                DebugLog.debug(TAG, "config okhttp readTimeout:" + timeout);
                break;
            case WRITE_TIME:
                clientBuilder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
                this.writeTimeout = timeout;
                DebugLog.debug(TAG, "config okhttp writeTimeout:" + timeout);
                break;
            default:
                break;
        }
    }

    @NonNull
    private RequestBody createBinaryBody(String contentType, @NonNull byte[] body) {
        return RequestBody.create(parseMediaType(contentType), body);
    }

    @NonNull
    private RequestBody createBody(String contentType, String data) {
        // A null payload becomes an empty body instead of reaching RequestBody.create.
        data = data == null ? "" : data;
        return RequestBody.create(parseMediaType(contentType), data);
    }

    /**
     * Null values become an empty string before encoding; UTF-8 is a charset every Java platform
     * must support, so the empty-string fallback is not expected to run.
     */
    private String urlEncodeValue(Object value) {
        try {
            String stringified = ValueHandlerRegistry.toStringOrDefault(value, "");
            return URLEncoder.encode(stringified, "utf-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.debug(TAG, "can not encode item");
            return "";
        }
    }

    @Override
    public void init(Context context, @NonNull NetworkConfig networkConfig, @Nullable InitCallback callback) {
        initClient(context, networkConfig, callback);
    }

    @Override
    public void close() {

    }

    @Override
    public void fetch(Context context, HttpRequestParams request, FetchResultListener callback) {
        DebugLog.debug(TAG, "start fetch request with OkHttpFetchClient");
        Request.Builder clientRequest = new Request.Builder();
        JsObject clientHeaders = extractHeaders(request);
        // Common headers come from HttpHeaderUtils.buildHeaders and are merged with this request's
        // headers before the method and URL are set.
        addAllHeaders(clientHeaders, HttpHeaderUtils.buildHeaders(null), clientRequest);
        buildRequestMethod(clientRequest, request);
        Request finalRequest = clientRequest.build();
        ResponseType responseType = request.getResponseType();
        // enqueue runs the call on OkHttp's dispatcher threads, so the listener is invoked later
        // through OkHttpFetchCallback rather than before fetch returns.
        Call call = client.newCall(finalRequest);
        call.enqueue(new OkHttpFetchCallback(callback, responseType));
        DebugLog.debug(TAG, "end fetch request with OkHttpFetchClient");
    }
}
