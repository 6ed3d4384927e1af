/*
 * Builds OkHttp requests for a fetch call and turns each response into a result payload.
 * applyRequestMethod picks the verb: PUT, POST, OPTIONS, TRACE and CONNECT get a body from
 * buildRequestBody, while GET, HEAD, DELETE and any other name move the body into the URL query
 * through appendQueryParams. addRequestHeaders adds the caller's headers, a default user-agent
 * and, for new enough pages, a Referer. buildResult collects headers, status and body, and
 * parseResponseData turns the body into JSON, text, bytes or a file saved under the app data dir,
 * depending on responseType. The shared instance field drives the user-agent, Referer context,
 * version checks and file saving.
 */
package com.huawei.fastapp.api.module.request.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.LoadProfiler;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.api.module.request.CallbackRequestBody;
import com.huawei.fastapp.api.module.request.upload.ProgressRequestBody;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request processor for fetch
 */
public class FetchRequestProcessor extends CallbackRequestBody {


    private static final String TAG = "RequestProcessor";

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String HEADER_REFERER = "Referer";

    private static final String KEY_HEADER = "header";

    private static final String KEY_DATA = "data";

    private static final String KEY_STATUS_CODE = "statusCode";

    private static final String KEY_STATUS_TEXT = "statusText";

    private static final String USER_AGENT_HEADER = "user-agent";

    private static final String MIME_JSON = "application/json";

    private static final String MIME_XML = "application/xml";

    private static final String MIME_JAVASCRIPT = "application/javascript";

    private static final String MIME_FORM_URLENCODED = "application/x-www-form-urlencoded";

    private static final String MIME_TEXT_PLAIN = "text/plain; charset=utf-8";

    private static final String MIME_OCTET_STREAM = "application/octet-stream";

    private static final String MIME_TEXT_PREFIX = "text/";

    private static final String RESPONSE_TYPE_ARRAY_BUFFER = "arraybuffer";

    private static final String RESPONSE_TYPE_FILE = "file";

    private static final String RESPONSE_TYPE_JSON = "json";

    private static final String RESPONSE_TYPE_TEXT = "text";

    /**
     * Minimum platform version the top page must declare before addRequestHeaders adds a Referer
     * header; pages below it are sent without one.
     */
    private static final int MIN_SUPPORTED_VERSION = 1073;

    /**
     * May be null; addRequestHeaders then skips the Referer. File saving and the JSON-body version
     * check only apply when it is a FastSdkInstance.
     */
    private final WXSDKInstance instance;

    public FetchRequestProcessor(WXSDKInstance instance) {
        this.instance = instance;
    }

    /**
     * A null response means the connection failed and yields a fail payload with code 203.
     * Otherwise headers, status code and status text are filled in first, so they are present even
     * when body parsing fails.
     */
    protected Result.Payload buildResult(String responseType, Response response) {

        Result.Payload resultPayload;
        Map<String, Object> resultData = new WXHashMap<>();

        if (response == null) {
            resultData.put(KEY_DATA, "ERR_CONNECT_FAILED");
            resultPayload = Result.builder().fail(resultData, 203);
            return resultPayload;
        }
        // Create header map for response
        Headers headers = response.headers();
        JSONObject headerJson = new JSONObject();
        Set<String> multiValueNames = new HashSet<>();
        int len = headers.size();
        // Each header name stays a single string until it appears a second time. At that point it
        // is replaced by the full list and later copies are skipped. Example: Set-Cookie a,
        // Set-Cookie b, Set-Cookie c: i=0 stores "a", i=1 stores [a, b, c] and marks the name, i=2
        // is skipped.
        for (int i = 0; i < len; i++) {
            final String currName = headers.name(i);
            if (!multiValueNames.contains(currName)) {
                Object currV;
                if (headerJson.containsKey(currName)) {
                    multiValueNames.add(currName);
                    currV = headers.values(currName);
                } else {
                    currV = headers.value(i);
                }
                headerJson.put(currName, currV);
            }
        }
        resultData.put(KEY_HEADER, headerJson);
        resultData.put(KEY_STATUS_CODE, response.code());
        resultData.put(KEY_STATUS_TEXT, response.message());

        // Create data object for response
        try {
            resultData.put(KEY_DATA, parseResponseData(responseType, response));
            resultPayload = Result.builder().success(resultData);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "FetchModule parseData failed.");
            FastLogUtils.print2Ide(Log.ERROR, "FetchModule parseData failed."
                    + "\n" + Log.getStackTraceString(e));
            resultData.put(KEY_DATA, "{'err':'Data parse failed!'}");
            resultPayload = Result.builder().fail(resultData, HttpURLConnection.HTTP_OK);
        }
        return resultPayload;
    }

    /**
     * The chosen method may rewrite reqUrl with query parameters, so the URL is set on the builder
     * only after the switch. A null method makes the string switch throw NullPointerException, as
     * the signature declares.
     */
    protected void applyRequestMethod(
            final Request.Builder requestBuilder,
            String reqUrl,
            final String method,
            JSONObject headers,
            Object body,
            ProgressRequestBody.ProgressListener progressListener
    ) throws IllegalArgumentException, NullPointerException {
        switch(method) {
            case HttpMethod.PUT:
                FastLogUtils.d(TAG, "build put request");
                requestBuilder.put(buildRequestBody(body, headers, progressListener));
                break;
            case HttpMethod.POST:
                FastLogUtils.d(TAG, "build post request");
                requestBuilder.post(buildRequestBody(body, headers, progressListener));
                break;
            case HttpMethod.HEAD:
                FastLogUtils.d(TAG, "build head request");
                requestBuilder.head();
                reqUrl = appendQueryParams(reqUrl, body);
                break;
            case HttpMethod.DELETE:
                FastLogUtils.d(TAG, "build delete request");
                requestBuilder.delete();
                reqUrl = appendQueryParams(reqUrl, body);
                break;
            case HttpMethod.OPTIONS:
            // These verbs have no dedicated builder helper, so the generic method(name, body) call
            // is used with a built body.
            case HttpMethod.TRACE:
            case HttpMethod.CONNECT:
                FastLogUtils.d(TAG, "build " + method + " request");
                final RequestBody reqBody = buildRequestBody(body, headers, progressListener);
                requestBuilder.method(method, reqBody);
                break;
            case HttpMethod.GET:
            // Matching is case-sensitive. So "post", "PATCH" or any unknown name is sent as a GET,
            // with the body moved into the query string.
            default:
                FastLogUtils.d(TAG, "build get request");
                requestBuilder.get();
                reqUrl = appendQueryParams(reqUrl, body);
                break;
        }
        requestBuilder.url(reqUrl);
    }

    /**
     * Caller headers are normalized first, and entries with a null key or value are dropped. The
     * default user-agent is added only when no user-agent header with a value exists; the check
     * ignores case.
     */
    protected void addRequestHeaders(final Request.Builder requestBuilder, JSONObject headers) {
        final UserAgentProvider userAgentProvider = new UserAgentProvider();
        // Computed before the headers are checked, so it is fetched even when the caller supplies
        // its own user-agent.
        final String defaultUserAgent = userAgentProvider.getUserAgent(instance);
        JSONObject targetHeaders = HeaderUtils.normalizeHeaders(headers);
        boolean shouldAddUserAgent = true;
        Set<String> headerKeys = targetHeaders.keySet();
        for (String key : headerKeys) {
            if (key != null
                    && USER_AGENT_HEADER.equalsIgnoreCase(key)
                    && targetHeaders.get(key) != null) {
                // User-Agent header from fetch API, do not add it
                shouldAddUserAgent = false;
            }
            if (key != null && targetHeaders.get(key) != null) {
                requestBuilder.addHeader(key, targetHeaders.getString(key));
            }
        }

        // If no User-Agent header from fetch API, add the default User-Agent
        if (shouldAddUserAgent) {
            requestBuilder.addHeader(USER_AGENT_HEADER, defaultUserAgent);
        }

        WXSDKInstance sdkInstance = instance;
        Context context = null;
        if (sdkInstance != null) {
            context = sdkInstance.getContext();
        }
        RuntimeAppInfo currentPage = AppRuntime.INSTANCE.getTopPage();

        // The Referer needs a context to read the string resource and a top page whose minimum
        // platform version is at least MIN_SUPPORTED_VERSION. Without both, no Referer is set.
        if (currentPage != null && context != null
                && currentPage.getMinPlatformVersion() >= MIN_SUPPORTED_VERSION) {
            int versionCode = currentPage.getVersionCode();
            String packageName = currentPage.getPackageName();
            boolean debug = WXEnvironment.isApkLoader();
            // The dev template is chosen when WXEnvironment reports the APK loader. The template
            // is filled with the package name and then the version code, in that order.
            String template = context.getResources()
                    .getString(debug ? R.string.fetch_header_referer_dev
                            : R.string.fetch_header_referer);
            // header() replaces any Referer the caller added above, so this value always wins when
            // the conditions hold.
            requestBuilder.header(
                    HEADER_REFERER, String.format(Locale.ENGLISH, template, packageName,
                            versionCode));
        }

    }

    /**
     * responseType is matched without regard to case, and null becomes "", which falls to
     * content-type sniffing. A missing body gives an empty byte array for arraybuffer and "" for
     * every other type.
     */
    private Object parseResponseData(String responseType, Response response) throws Exception {
        if (responseType == null) {
            responseType = "";
        }
        String dataType = responseType.toLowerCase(Locale.US);
        Object res = "";
        ResponseBody resBody = response.body();
        if (resBody == null) {
            return dataType.equals(RESPONSE_TYPE_ARRAY_BUFFER) ? new byte[0] : res;
        }
        switch (dataType) {
            case RESPONSE_TYPE_JSON:
                // Sizes are recorded as character counts of the decoded text, not byte counts.
                String json = resBody.string();
                try {
                    res = JSON.parseObject(json);
                    recordDataSize(json.length());
                } catch (JSONException e) {
                    // The parse failure is rethrown with a fixed message, so buildResult produces
                    // its fail payload.
                    throw new JSONException("parse json error");
                }
                break;
            case RESPONSE_TYPE_TEXT:
                String text = resBody.string();
                try {
                    res = text;
                    recordDataSize(text.length());
                } catch (OutOfMemoryError e) {
                    throw new Exception("parse text OutOfMemoryError");
                }
                break;
            case RESPONSE_TYPE_ARRAY_BUFFER:
                res = resBody.bytes();
                break;
            // Only a FastSdkInstance can save files; for any other instance, or when the package
            // name is empty, the data stays "". An empty body also leaves "", since
            // saveResponseToFile returns null.
            case RESPONSE_TYPE_FILE:
                if (instance instanceof FastSdkInstance) {
                    FastSdkInstance fastInstance = (FastSdkInstance) instance;
                    String packageName = fastInstance.getPageConfig().getPackageName();
                    if (TextUtils.isEmpty(packageName)) {
                        FastLogUtils.eF("rpk is illegal, no package info.");
                        return res;
                    }
                    File cacheFile = saveResponseToFile(fastInstance, response);
                    if (cacheFile != null) {
                        res = FileUriUtils.toInternalUri(
                                fastInstance.getCallbackHelper(),
                                FileUriUtils.getCanonicalPathOrNull(cacheFile)
                        );
                    }
                }
                break;
            default:
                // Unknown or missing responseType: decide between text and file from the
                // Content-Type.
                res = parseResponseAsText(response, resBody.contentType());
        }
        return res;
    }

    /**
     * Media types starting with text/ or containing application/xml, json or javascript are read
     * as a string. Example: "application/json; charset=utf-8" matches and is returned as raw text,
     * not parsed. A missing media type counts as binary, and binary data is saved to a file for a
     * FastSdkInstance or left as "" otherwise.
     */
    private String parseResponseAsText(Response response, MediaType mediaType) throws IOException {
        String res = "";
        ResponseBody body = response.body();
        if (body == null) {
            return res;
        }
        Boolean isTextData = false;
        if (mediaType != null) {
            String currType = mediaType.toString().toLowerCase(Locale.US);
            isTextData = currType.startsWith(MIME_TEXT_PREFIX)
                    || currType.contains(MIME_XML)
                    || currType.contains(MIME_JSON)
                    || currType.contains(MIME_JAVASCRIPT);
        }
        if (isTextData) {
            String text = body.string();
            res = text;
            recordDataSize(text.length());
        } else if (instance instanceof FastSdkInstance) {
            FastSdkInstance fastsdkInstance = (FastSdkInstance) instance;
            String packageName = fastsdkInstance.getPageConfig().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                FastLogUtils.eF(TAG, "rpk is illegal, no package info.");
                return res;
            }
            File cacheFile = saveResponseToFile(fastsdkInstance, response);
            if (cacheFile != null) {
                res = FileUriUtils.toInternalUri(
                        fastsdkInstance.getCallbackHelper(),
                        FileUriUtils.getCanonicalPathOrNull(cacheFile)
                );
            }
        }
        return res;
    }

    /**
     * Returns the saved file, or null when the body is empty. On any failure the partly written
     * file is deleted. RuntimeExceptions are rethrown unchanged, and other errors are wrapped in
     * an IOException.
     */
    private File saveResponseToFile(FastSdkInstance instance, Response response)
            throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        File outputFile = null;

        try {
            is = response.body().byteStream();
            byte[] buffer = new byte[2048];
            // The first chunk is read before any file is created, so an empty body (read returns
            // -1) creates no file.
            int length = is.read(buffer);
            if (length == -1) {
                return outputFile;
            }
            File path = new AppPathResolver(instance).getDataDir();
            // Counts bytes actually written, passed to recordDataSize after the copy.
            long contentLength = 0;
            // The name is built from milliseconds, so two saves in the same millisecond collide.
            // createNewFile then returns false and the IOException below is passed to the
            // caller.
            outputFile = new File(path, "fetch_" + System.currentTimeMillis()
                    + "." + getFileExtension(response));
            if (outputFile.createNewFile()) {
                fos = new FileOutputStream(outputFile);
                while (length != -1) {
                    contentLength += length;
                    fos.write(buffer, 0, length);
                    length = is.read(buffer);
                }
                fos.flush();
                recordDataSize(contentLength);
            } else {
                // outputFile is cleared before throwing so the catch block does not delete the
                // existing file of the same name. The thrown IOException is itself caught by the
                // Exception handler below and rethrown wrapped.
                String canonicalPath = outputFile.getCanonicalPath();
                // The file could not be created, so no file is returned
                outputFile = null;
                throw new IOException("create file err!, path : " + canonicalPath);
            }
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "getResData write file failed: " + e.getMessage());
            if (outputFile != null) {
                outputFile.delete();
            }
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getResData write file failed.");
            if (outputFile != null) {
                outputFile.delete();
            }
            throw new IOException("getResData write file failed.", e);
        } finally {
            // Both streams are closed on every path; fos is still null when the file was never
            // opened.
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(fos);
        }
        return outputFile;
    }

    /**
     * The Content-Type comes from the caller's headers and otherwise defaults by body type. A
     * JSONObject defaults to form-urlencoded, a String to text/plain utf-8, a JSONArray to
     * application/json and a byte array to octet-stream. Any other body, including null, becomes
     * an empty string body. Its media type is null unless the caller set one.
     */
    private RequestBody buildRequestBody(
            Object body,
            JSONObject headers,
            ProgressRequestBody.ProgressListener progressListener
    ) throws JSONException, IllegalArgumentException {
        MediaType mediaType = null;
        String content = null;
        byte[] bytes = null;
        String contentType = getStringValueIgnoreCase(headers, HEADER_CONTENT_TYPE);
        if (body instanceof JSONObject) {
            // Checked against the caller's Content-Type before the default is applied, so a
            // JSONObject without a JSON Content-Type is sent form-encoded.
            String jsonStr = serializeJsonBody((JSONObject) body, contentType);
            content = jsonStr;
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_FORM_URLENCODED;
            }
        } else if (body instanceof String) {
            String str = (String) body;
            content = str;
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_TEXT_PLAIN;
            }
        } else if (body instanceof JSONArray) {
            String jsonArrayStr = ((JSONArray) body).toJSONString();
            content = jsonArrayStr;
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_JSON;
            }
        } else if (body instanceof byte[]) {
            bytes = (byte[]) body;
            // An empty byte array is rejected with IllegalArgumentException, which propagates out
            // of applyRequestMethod.
            if (bytes.length == 0) {
                FastLogUtils.eF(TAG, "build request array buffer size out of memory");
                throw new IllegalArgumentException("fetch post body: array buffer size out of "
                        + "memory");
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = MIME_OCTET_STREAM;
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        if (!TextUtils.isEmpty(contentType)) {
            // MediaType.parse yields null for a string it cannot parse, and the body is then
            // created without a media type.
            mediaType = MediaType.parse(contentType);
        }
        RequestBody requestBody;
        if (bytes == null) {
            // serializeJsonBody can return null, and it and a non-matching body become an empty
            // string body here.
            content = content == null ? "" : content;
            requestBody = RequestBody.create(mediaType, content);
        } else {
            requestBody = RequestBody.create(mediaType, bytes);
        }
        // Wrapping is done last so the listener sees the bytes of the final body.
        if (progressListener != null) {
            return new ProgressRequestBody(requestBody, progressListener);
        }
        return requestBody;
    }

    /**
     * JSON text is sent only when the Content-Type contains application/json and the instance
     * supports version 1030; otherwise the object is form-encoded. Example: {"a":1,"b":"x y"}
     * without that header becomes "a=1&b=x+y".
     */
    private String serializeJsonBody(JSONObject body, String contentType) {
        String content = null;
        boolean jsonSupported = contentType != null
                && contentType.toLowerCase(Locale.US).contains(MIME_JSON)
                && FastSdkInstance.isSupportedVersion(instance, 1030);
        if (jsonSupported) {
            content = body.toJSONString();
        } else {
            try {
                // An encoding failure is logged and leaves content null.
                content = encodeFormParams(body);
            } catch (Exception e) {
                FastLogUtils.wF(TAG, e);
            }
        }
        return content;
    }

    /**
     * Keys are written as they are and only values are URL-encoded as UTF-8. Pairs follow the
     * object's key iteration order. A null value or an encoding failure gives an empty value.
     * Example: {"q":"a&b","n":null} becomes "q=a%26b&n=".
     */
    private String encodeFormParams(JSONObject paramsObj) throws JSONException {
        StringBuilder formData = new StringBuilder();
        Set<String> keys = paramsObj.keySet();
        for (String key : keys) {
            if (formData.length() > 0) {
                formData.append('&');
            }
            String value = "";
            try {
                Object obj = paramsObj.get(key);
                if (obj != null) {
                    value = URLEncoder.encode(obj.toString(), "utf-8");
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "parse " + key + " failed.");
            }
            formData.append(key);
            formData.append('=');
            formData.append(value);
        }
        return formData.toString();
    }

    /**
     * Stores the length and enables the profiler only while LoadProfiler reports no fetch size
     * yet. Later calls leave the stored value unchanged.
     */
    private void recordDataSize(long length) {
        if (!LoadProfiler.getInstance().isFetchDataSizeRecorded()) {
            LoadProfiler.getInstance().enabled = true;
            LoadProfiler.getInstance().fetchDataSize = length;
        }
    }

    /**
     * Tries the exact key and then its lower-case form. Example: "Content-Type" matches
     * "Content-Type" or "content-type" but not "CONTENT-TYPE", which gives null.
     */
    private String getStringValueIgnoreCase(JSONObject map, String key) {
        if (map == null || key == null) {
            return null;
        }
        if (map.containsKey(key)) {
            return map.getString(key);
        }
        //maybe keys in this map is not lower case
        return map.getString(key.toLowerCase(Locale.US));
    }

    private String appendQueryParams(String reqUrl, Object body) {
        // move body to url
        String paramName = null;
        if (body instanceof JSONObject) {
            paramName = encodeFormParams((JSONObject) body);
        } else if (body instanceof String) {
            String bodyStr = (String) body;
            Object o = null;
            try {
                // Non-JSON text makes the parse throw; o then stays null and the string is used as
                // it is.
                o = JSON.parse(bodyStr);
            } catch (JSONException e) {
                FastLogUtils.d("response is not Json.");
            }
            if (!(o instanceof JSONObject)) {
                paramName = bodyStr;
            } else {
                paramName = encodeFormParams((JSONObject) o);
            }
        } else if (body instanceof JSONArray) {
            paramName = ((JSONArray) body).toJSONString();
        } else if (body instanceof byte[]) {
            String bodyStr = new String((byte[]) body, Charset.forName("UTF-8"));
            Object o = null;
            try {
                o = JSON.parse(bodyStr);
            } catch (JSONException e) {
                FastLogUtils.d("response is not Json.");
            }
            if (!(o instanceof JSONObject)) {
                paramName = bodyStr;
            } else {
                paramName = encodeFormParams((JSONObject) o);
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }

        // move parameter in body to the url
        if (!TextUtils.isEmpty(paramName)) {
            if (reqUrl.contains("?")) {
                reqUrl = reqUrl + "&" + paramName;
            } else {
                reqUrl = reqUrl + "?" + paramName;
            }

            FastLogUtils.d("build url : " + reqUrl);

        }
        return reqUrl;
    }

    /**
     * Method names compared in applyRequestMethod; they must match exactly, in upper case, to be
     * chosen.
     */
    protected static final class HttpMethod {

        private HttpMethod() {
        }

        protected static final String GET = "GET";

        protected static final String PUT = "PUT";

        protected static final String POST = "POST";

        protected static final String HEAD = "HEAD";

        protected static final String DELETE = "DELETE";

        protected static final String TRACE = "TRACE";

        protected static final String OPTIONS = "OPTIONS";

        protected static final String CONNECT = "CONNECT";
    }

}
