/*
 * Sends HTTP requests for script code. fetch validates its argument object, checks that the
 * network is up, builds an OkHttp request from the url, header, method, data and responseType
 * fields, and enqueues it on a client that is built on first use. Headers are copied onto the
 * request, with a default user-agent and, for apps with a high enough minimum platform version, a
 * Referer built from a string resource. The response callback packs headers, status code, message
 * and a body decoded by responseType (text, JSON, bytes, or a temp file given as an internal URI)
 * into a payload for the JS callback. Failures go through handleFail with 202 for bad input and
 * 203 for no network; transport failures and body-parse failures are reported with 200.
 */
package com.huawei.fastapp.api.module.fetch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.HttpClientFactory;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JavaScript host fetch module.
 */
public class FetchModule extends WXModule {
    private static final String TAG = "FetchModule";

    protected static final String KEY_URL = "url";

    protected static final String KEY_RESPONSETYPE = "responseType";

    private static final String KEY_CONTENT_TYPE = "Content-Type";

    private static final String KEY_RETURN_CODE = "code";

    private static final String KEY_USER_AGENT = "user-agent";

    private static final String KEY_HEADERS = "headers";

    private static final String CONTENT_TYPE_JSON = "application/json";

    private static final String CONTENT_TYPE_TEXT = "text/";

    private static final String CONTENT_TYPE_TEXT_PLAIN_UTF8 = "text/plain; charset=utf-8";

    private static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";

    private static final String CONTENT_TYPE_XML = "application/xml";

    private static final String CONTENT_TYPE_JAVASCRIPT = "application/javascript";

    private static final String CONTENT_TYPE_STREAM = "application/octet-stream";

    private static final String STATUS_TEXT = "statusText";

    private static final String KEY_HEADER = "header";

    private static final String KEY_METHOD = "method";

    private static final String KEY_DATA = "data";

    /**
     * Compared with the top page's minimum platform version in extractHeaders; below this value no
     * Referer header is added.
     */
    private static final int MIN_PLATEFORM_SUPPORT_REFERER = 1073;

    public static final String HEADER_KEY_REFERER = "Referer";

    /**
     * When PackageInfoUtils reports at least this version, a json responseType is parsed with
     * JSON.parse, so arrays and primitives come back as they are; older platforms use parseObject.
     */
    private static final int MIN_PLATFORM_SUPPORT_JSONARRAY = 1078;

    // response data type.
    private static final String RESPONSETYPE_TEXT = "text";

    private static final String RESPONSETYPE_JSON = "json";

    private static final String RESPONSETYPE_ARRAYBUFFER = "arraybuffer";

    private static final String RESPONSETYPE_FILE = "file";

    private Map<String, JSCallback> cbs;

    /**
     * Http client.
     */
    protected OkHttpClient mClient;

    /**
     * Overwritten on every extractHeaders call and used only when the caller's headers hold no
     * user-agent entry.
     */
    private String defaultUserAgent = null;

    /**
     * builder object cache
     */
    protected volatile OkHttpClient.Builder clientBuilder;

    /**
     * lock of the creation of the client builder
     */
    private final Object clientBuilderLock = new Object();

    /**
     * Create fetch module.
     */
    public FetchModule() {
        cbs = new ConcurrentHashMap<>();
        // The runnable only calls initClientBuilder. Its locked double check means one builder is
        // created whether this runnable or initClient gets there first.
        s.b.b(new Runnable() {
            @Override
            public void run() {
                initClientBuilder();
            }
        }, "FetchModule-OkHttpClientInit");

    }

    /**
     * Picks the body bytes and media type from the runtime type of json.data. A Content-Type
     * header from the caller, matched exactly or in lower case, always wins over the default for
     * that type. Example: {a:1} with no header becomes "a=1" as application/x-www-form-urlencoded;
     * a JSONArray is sent as its JSON text with application/json; a String as text/plain;
     * charset=utf-8; a byte[] raw as application/octet-stream. Missing or other-typed data gives
     * an empty body.
     */
    private RequestBody buildRequestBody(@NonNull JSONObject json, JSONObject headers)
            throws JSONException, IllegalArgumentException {
        Object dataObj;
        RequestBody body;
        MediaType mediaType = null;
        String data = null;
        int arrayBufferSize = 0;
        // headers may be null; getDataIgnoreCase then returns null and the per-type defaults
        // apply.
        String contentType = getDataIgnoreCase(headers, KEY_CONTENT_TYPE);
        byte[] rawData = null;
        if (json.containsKey(KEY_DATA)) {
            dataObj = json.get(KEY_DATA);
            if (dataObj instanceof JSONObject) {
                JSONObject objectData = (JSONObject) dataObj;
                // getHttpBody sees the header value from before the default is filled in, so an
                // object with no Content-Type is form-encoded, not sent as JSON.
                data = getHttpBody(objectData, contentType);
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_URLENCODED;
                }
            } else if (dataObj instanceof String) {
                data = (String) dataObj;
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_TEXT_PLAIN_UTF8;
                }
            } else if (dataObj instanceof JSONArray) {
                data = ((JSONArray) dataObj).toJSONString();
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_JSON;
                }
            } else if (dataObj instanceof byte[]) {
                rawData = (byte[]) dataObj;
                arrayBufferSize = rawData.length;
                // An empty byte array raises IllegalArgumentException. fetch catches it as a
                // RuntimeException, reports code 202 and rethrows it.
                if (arrayBufferSize == 0) {
                    FastLogUtils.eF(TAG, "build request array buffer size out of memory");
                    throw new IllegalArgumentException(
                            "fetch post body: array buffer size out of memory");
                }
                if (TextUtils.isEmpty(contentType)) {
                    contentType = CONTENT_TYPE_STREAM;
                }
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        } else {
            data = null;
        }

        if (!TextUtils.isEmpty(contentType)) {
            // MediaType.parse returns null for a string it cannot parse, and the body is then
            // created with no media type.
            mediaType = MediaType.parse(contentType);
        }

        if (rawData != null) {
            body = RequestBody.create(mediaType, rawData);
        } else {
            // The String overload encodes as UTF-8 unless the media type names another charset.
            // Null data becomes an empty body rather than no body.
            body = RequestBody.create(mediaType, data == null ? "" : data);
        }
        return body;
    }

    private String buildUrl(String url, JSONObject json) throws UnsupportedEncodingException {
        Object dataObj;
        if (!json.containsKey(KEY_DATA)) {
            return url;
        }

        String data = null;

        dataObj = json.get(KEY_DATA);
        // jsonData starts as the raw value, so a failed parse leaves a non-JSONObject here and the
        // verbatim branch is taken.
        Object jsonData = dataObj;
        if (dataObj instanceof JSONObject) {
            JSONObject objectData = (JSONObject) dataObj;
            data = jsonObject2String(objectData);
        } else if (dataObj instanceof String) {
            try {
                // JSON.parse may also return arrays or primitives; only a JSONObject changes the
                // query text.
                jsonData = JSON.parse((String) dataObj);
            } catch (JSONException e) {
                FastLogUtils.d("response is not Json.");
            }
            if (jsonData instanceof JSONObject) {
                data = jsonObject2String((JSONObject) jsonData);
            } else {
                data = (String) dataObj;
            }
        } else if (dataObj instanceof JSONArray) {
            data = ((JSONArray) dataObj).toJSONString();
        } else if (dataObj instanceof byte[]) {
            byte[] rawData = (byte[]) dataObj;
            data = new String(rawData, Charset.forName("UTF-8"));
            try {
                jsonData = JSON.parse(data);
            } catch (JSONException e) {
                FastLogUtils.d("response is not Json.");
            }
            if (jsonData instanceof JSONObject) {
                data = jsonObject2String((JSONObject) jsonData);
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        // Empty data, such as {} or "", and data of any other type leave the url unchanged, with
        // no stray "?".
        if (TextUtils.isEmpty(data)) {
            return url;
        }
        String builtUrl;

        // "&" is used when the url already carries a query, so existing parameters are kept.
        if (url.contains("?")) {
            builtUrl = url + "&" + data;

        } else {
            builtUrl = url + "?" + data;
        }
        FastLogUtils.d("build url : " + builtUrl);
        return builtUrl;
    }

    /**
     * Header names are matched case-insensitively. The first matching value is returned in lower
     * case, or null when there is none.
     */
    private String getContentType(Response response) {
        for (String headerName : response.headers().names()) {
            if ("content-type".equalsIgnoreCase(headerName)) {
                return response.header(headerName).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Tries the exact key, then only its all-lower-case form. "Content-Type" is found as given or
     * as "content-type", but not as "content-Type".
     */
    private String getDataIgnoreCase(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        if (jsonObject.containsKey(key)) {
            return jsonObject.getString(key);
        } else {
            return jsonObject.getString(key.toLowerCase(Locale.US));
        }
    }

    /**
     * The extension comes from the MIME type first, then from the request URL, then falls back to
     * "tmp". Example: image/png gives "png".
     */
    private String getFileEnd(Response response) {
        String contentType = getContentType(response);
        String fileEnd = null;
        if (!TextUtils.isEmpty(contentType)) {
            fileEnd = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        }
        if (TextUtils.isEmpty(fileEnd)) {
            fileEnd = MimeTypeMap.getFileExtensionFromUrl(response.request().url()
                    .toString());
        }
        if (TextUtils.isEmpty(fileEnd)) {
            fileEnd = "tmp";
        }
        return fileEnd;
    }

    /**
     * JSON text is sent only when the content type contains application/json and the instance
     * supports version 1030; otherwise the object is form-encoded. Example: {"a":1} becomes
     * {"a":1} in the first case and a=1 in the second. A null result becomes an empty body in
     * buildRequestBody.
     */
    private String getHttpBody(JSONObject objectData, String contenttype) {
        String httBody = null;
        if (contenttype != null && contenttype.toLowerCase(Locale.US).contains(CONTENT_TYPE_JSON)
                && FastSdkInstance.isSupportedVersion(mWXSDKInstance, 1030)) {
            httBody = objectData.toJSONString();
        } else {
            try {
                httBody = jsonObject2String(objectData);
            } catch (Exception e) {
                FastLogUtils.wF(TAG, e);
            }
        }
        return httBody;
    }

    private String getMethod(JSONObject json) {
        String method = json.getString(KEY_METHOD);
        // A missing method means GET. The name is upper-cased, so "post" matches POST in
        // buildRequest.
        return method == null ? "GET" : method.toUpperCase(Locale.US);
    }

    /**
     * Decodes the body by responseType, which is compared case-insensitively. A null or unknown
     * type goes to getResDefault, which looks at the Content-Type instead. A missing body gives
     * "", or an empty byte array for arraybuffer. Exceptions propagate to buildPayload, which
     * turns them into a code-200 failure.
     */
    private Object getResData(String responseType, Response response) throws Exception {
        Object result = "";
        String type = responseType == null ? "" : responseType;
        type = type.toLowerCase(Locale.US);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            if (type.equals(RESPONSETYPE_ARRAYBUFFER)) {
                result = new byte[0];
            }
            return result;
        }
        switch (type) {
            case RESPONSETYPE_TEXT:
                String data = responseBody.string();
                try {
                    setResponseSize(data.length());
                    result = data;
                } catch (OutOfMemoryError e) {
                    // Being an Error, this is not caught by buildPayload's Exception handler and
                    // leaves onResponse.
                    throw new OutOfMemoryError("parse text OutOfMemoryError");
                }

                break;

            case RESPONSETYPE_JSON:
                String jsonStr = responseBody.string();
                try {
                    // On older platforms parseObject expects a top-level object.
                    if (PackageInfoUtils.isVersionAtLeast(MIN_PLATFORM_SUPPORT_JSONARRAY)) {
                        result = JSON.parse(jsonStr);
                    } else {
                        result = JSON.parseObject(jsonStr);
                    }
                    setResponseSize(responseBody.toString().length());
                } catch (JSONException e) {
                    // Rethrown with a fixed message; buildPayload then reports the failure with
                    // code 200.
                    throw new JSONException("parse json error");
                }
                break;
            case RESPONSETYPE_ARRAYBUFFER:
                result = responseBody.bytes();
                break;
            case RESPONSETYPE_FILE:
                // Hosts that are not a FastSdkInstance get the initial "" for a file response.
                if (mWXSDKInstance instanceof FastSdkInstance) {
                    FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
                    if (TextUtils.isEmpty(
                            instance.getPageConfig().getPackageName())) {
                        FastLogUtils.eF("rpk is illegal, no package info.");
                        // Without a package name no file is written and the caller gets an empty
                        // string.
                        return "";
                    }
                    File tmpFile = getTmpFile(instance, response);
                    // getTmpFile returns null for an empty body, and the result then stays "".
                    if (tmpFile != null) {
                        result = FileUriUtils
                                .toInternalUri(
                                        ((FastSdkInstance) mWXSDKInstance).getCallbackHelper(),
                                        FileUriUtils.getCanonicalPathOrNull(tmpFile));
                    }
                }
                break;
            default:
                result = getResDefault(response, responseBody.contentType());
                break;
        }
        return result;
    }

    private String getResDefault(Response response, MediaType contentType) throws IOException {
        ResponseBody responseBody = response.body();
        Boolean isText = false;
        if (responseBody == null) {
            return "";
        }
        if (contentType != null) {
            String contentTypeStr = contentType.toString().toLowerCase(Locale.US);
            // isText stays false when the body has no content type, so such bodies take the file
            // path.
            isText = contentTypeStr.startsWith(CONTENT_TYPE_TEXT)
                    || contentTypeStr.contains(CONTENT_TYPE_XML)
                    || contentTypeStr.contains(CONTENT_TYPE_JSON)
                    || contentTypeStr.contains(CONTENT_TYPE_JAVASCRIPT);
        }

        if (isText) {
            setResponseSize(responseBody.toString().length());
            return responseBody.string();
        } else {
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
                if (TextUtils.isEmpty(instance.getPageConfig().getPackageName())) {
                    FastLogUtils.eF(TAG, "rpk is illegal, no package info.");
                    return "";
                }
                File tmpFile = getTmpFile(instance, response);
                if (tmpFile != null) {
                    return FileUriUtils
                            .toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(),
                                    FileUriUtils.getCanonicalPathOrNull(tmpFile));
                }
            }
            return "";
        }
    }

    /**
     * Reads the body in 2048-byte chunks into fetch_<millis>.<ext> in the app's data directory.
     * The first read happens before any file is made, so an empty body returns null and nothing is
     * written to disk. If the file cannot be created, the IOException is caught with tmpFile
     * already null, so null is returned. A later write failure closes the stream, deletes the
     * partial file and throws IOException. Runtime exceptions pass through as they are, and both
     * streams are closed in finally.
     */
    private File getTmpFile(FastSdkInstance instance, Response response) throws IOException {
        InputStream in = null;
        FileOutputStream fos = null;
        File tmpFile = null;
        byte[] buff = new byte[2048];
        try {
            in = response.body().byteStream();
            int byteCount;
            byteCount = in.read(buff);
            if (byteCount == -1) {
                return tmpFile;
            }
            long dataSize = 0;
            String tmpFileName = "fetch_" + System.currentTimeMillis() + "." + getFileEnd(response);
            tmpFile = new File(new AppPathResolver(instance)
                    .getDataDir(), tmpFileName);
            if (tmpFile.createNewFile()) {
                fos = new FileOutputStream(tmpFile);
            } else {
                String canonicalPath = tmpFile.getCanonicalPath();
                // the file was not created here, so it is not returned
                tmpFile = null;
                throw new IOException("create file err!, path : " + canonicalPath);
            }
            // Each pass writes the chunk from the previous read before reading again, so the chunk
            // read above the loop is kept. dataSize adds up every byte written.
            while (true) {
                dataSize += byteCount;
                fos.write(buff, 0, byteCount);
                byteCount = in.read(buff);
                if (byteCount == -1) {
                    break;
                }
            }
            fos.flush();
            setResponseSize(dataSize);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getResData write file failed.");
            if (tmpFile != null) {
                StreamUtils.closeQuietly(fos);
                tmpFile.delete();
                throw new IOException("write file failed", e);
            }
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(fos);
        }
        return tmpFile;
    }

    /**
     * Joins entries as key=value with "&", in keySet order. Values are URL-encoded as UTF-8, keys
     * are not, and null values give "key=". Example: {"q":"a&b","n":null} becomes "q=a%26b&n=".
     */
    private String jsonObject2String(JSONObject objectData) throws JSONException {
        StringBuilder buffer = new StringBuilder();
        String encodedValue;
        for (String key : objectData.keySet()) {
            if (buffer.length() > 0) {
                buffer.append('&');
            }
            encodedValue = "";
            try {
                Object value = objectData.get(key);
                if (value != null) {
                    encodedValue = URLEncoder.encode(value.toString(), "utf-8");
                }

            } catch (Exception e) {
                FastLogUtils.eF("FetchModule", "parse " + key + " failed.");
            }

            buffer.append(key);
            buffer.append('=');
            buffer.append(encodedValue);
        }
        return buffer.toString();
    }

    private void setResponseSize(long dataSize) {
        // Only logs the size; nothing is stored.
        FastLogUtils.i(TAG, "response size:" + dataSize);
    }

    /**
     * Build payload, to be reported to js.
     */
    protected Result.Payload buildPayload(String type, Response response) {
        // A null response gives data ERR_CONNECT_FAILED with code 203. Otherwise headers, status
        // code and statusText are always set, and data holds the decoded body.
        Result.Payload payload;
        Map<String, Object> data = new WXHashMap<>();
        if (response == null) {
            data.put("data", "ERR_CONNECT_FAILED");
            payload = Result.builder().fail(data, 203);
        } else {
            Headers headers = response.headers();
            JSONObject headers4Js = new JSONObject();
            // Tracks header names that occur more than once. The first occurrence is stored as a
            // single string. On the second, it is replaced by the list of all values and the name
            // is recorded, so later repeats are skipped. Example: two Set-Cookie headers "a" and
            // "b" give ["a","b"].
            Set headerWithMore = new HashSet();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String headerName = headers.name(i);
                Object headerValue;
                if (!headerWithMore.contains(headerName)) {
                    if (headers4Js.containsKey(headerName)) {
                        headerWithMore.add(headerName);
                        headerValue =
                                headers.values(headerName);
                    } else {
                        headerValue =
                                headers.value(i);
                    }
                    headers4Js.put(headerName, headerValue);
                }
            }
            data.put(KEY_HEADERS, headers4Js);
            data.put(KEY_RETURN_CODE, response.code());
            data.put(STATUS_TEXT, response.message());
            try {
                Object resData = getResData(type, response);
                data.put(KEY_DATA, resData);
                payload = Result.builder().success(data);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "FetchModule parseData failed.");
                FastLogUtils.print2Ide(6,
                        "FetchModule parseData failed.\n" + Log.getStackTraceString(e));
                // Headers, code and statusText stay in the payload; only data is replaced by a
                // fixed error text, and the code is 200.
                data.put(KEY_DATA, "{'err':'Data parse failed!'}");
                payload = Result.builder().fail(data, 200);
            }
        }
        return payload;

    }

    /**
     * Build the request object. The request object is different according to the method.
     */
    protected void buildRequest(Request.Builder requestBuilder, JSONObject json,
            JSONObject headers, String url) throws UnsupportedEncodingException,
            IllegalArgumentException, NullPointerException {
        // POST, PUT, OPTIONS, TRACE and CONNECT send data as a body to the unchanged url. GET,
        // DELETE, HEAD and any other verb put data in the query through buildUrl. Example: "patch"
        // becomes "PATCH" and is sent as a GET.
        final String method = getMethod(json);
        switch (method) {
            case "POST":
                FastLogUtils.d(TAG, "build post request");
                requestBuilder.post(buildRequestBody(json, headers));
                requestBuilder.url(url);
                break;
            case "GET":
                FastLogUtils.d(TAG, "build get request");
                requestBuilder.get();
                requestBuilder.url(buildUrl(url, json));
                break;
            case "PUT":
                FastLogUtils.d(TAG, "build put request");
                requestBuilder.put(buildRequestBody(json, headers));
                requestBuilder.url(url);
                break;
            case "DELETE":
                FastLogUtils.d(TAG, "build delete request");

                requestBuilder.delete();
                requestBuilder.url(buildUrl(url, json));
                break;
            case "HEAD":
                FastLogUtils.d(TAG, "build head request");

                requestBuilder.head();
                requestBuilder.url(buildUrl(url, json));
                break;
            case "OPTIONS":
            case "TRACE":
            case "CONNECT":
                FastLogUtils.d(TAG, "build " + method + " request");

                requestBuilder.method(method, buildRequestBody(json, headers));
                requestBuilder.url(url);
                break;
            default:
                FastLogUtils.d(TAG, "build get request");

                requestBuilder.get();
                requestBuilder.url(buildUrl(url, json));
                break;
        }

    }

    /**
     * Check if the input is valid, if not, report callback error to js
     *
     * @param json The params
     * @param callback callback
     * @return true, if input is valid
     */
    protected boolean checkInput(JSONObject json, JSCallback callback) {
        // Input is valid only when json exists and has a non-empty url. On failure the callback
        // gets code 202 with ERR_INVALID_REQUEST. When the registry's restriction level is
        // RESTRICTION, the page also gets a render error.
        boolean flag = json != null && !TextUtils.isEmpty(json.getString(KEY_URL));
        if (!flag && json != null) {
            FastLogUtils.wF(TAG, "You should specify an url");
        }
        if (callback != null && !flag) {
            Map<String, Object> data = new HashMap<>(1);
            data.put(STATUS_TEXT, "ERR_INVALID_REQUEST");
            callback.invoke(Result.builder().fail(data, 202));
            if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
                if (mWXSDKInstance instanceof FastSdkInstance) {
                    FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
                    instance.onRenderError("202", "ERR_INVALID_REQUEST");
                }
            }
        }
        return flag;
    }

    /**
     * extract headers into the request builder
     */
    protected void extractHeaders(JSONObject json, Request.Builder requestBuilder) {
        // Recomputed on each call from the current instance.
        defaultUserAgent = new UserAgentProvider().getUserAgent(mWXSDKInstance);
        JSONObject headers = HeaderUtils.normalizeHeaders(json);
        boolean hasUserAgent = false;
        for (String key : headers.keySet()) {
            // The user-agent check ignores case, so a caller's "User-Agent" stops the default from
            // being added.
            if (KEY_USER_AGENT.equalsIgnoreCase(key) && headers.get(key) != null) {
                hasUserAgent = true;
            }
            // Entries with null keys or values are skipped. addHeader keeps repeated names as
            // separate header lines.
            if (key != null && headers.get(key) != null) {
                requestBuilder.addHeader(key, headers.getString(key));
            }
        }
        if (!hasUserAgent) {
            requestBuilder.addHeader(KEY_USER_AGENT, defaultUserAgent);
        }
        String referer = null;
        Context context = null;
        if (mWXSDKInstance != null) {
            context = mWXSDKInstance.getContext();
        }
        AppRuntime runtime = AppRuntime.INSTANCE;
        // The app info comes from AppRuntime's top page, not from mWXSDKInstance.
        RuntimeAppInfo appInfo = runtime.getTopPage();
        if (appInfo != null) {
            if (context != null && appInfo.getMinPlatformVersion() >= MIN_PLATEFORM_SUPPORT_REFERER) {
                final int versionCode = appInfo.getVersionCode();
                String packageName = appInfo.getPackageName();
                // isApkLoader picks which of the two referer templates is used.
                boolean isDebug = WXEnvironment.isApkLoader();
                int templateResId = isDebug ? R.string.fetch_header_referer_dev : R.string
                        .fetch_header_referer;
                String templates = context.getResources().getString(templateResId);
                // The template is filled with the package name, then the version code. header()
                // replaces any Referer the caller added through addHeader above.
                referer = String.format(Locale.ENGLISH, templates, packageName, versionCode);
                requestBuilder.header(HEADER_KEY_REFERER, referer);

            }
        }
    }

    /**
     * The entrance of the method, used for constructing the HTTP request, and send the request.
     */
    @JSMethod(uiThread = false)
    public void fetch(JSONObject json, final JSCallback callback) {
        FastLogUtils.iF(TAG, "invoke fetch.fetch()");
        if (mClient == null) {
            // The client is built on the first fetch and reused for every later request from this
            // module.
            initClient();
        }
        // hashCode is the same for every request from this module instance, and the value is only
        // used to tag log lines.
        final int requestId = hashCode();
        FastLogUtils.d(TAG, requestId + "[KPI]fetch()," + "Request:" + (json != null ? json : ""));
        if (!checkInput(json, callback)) {
            FastLogUtils.eF(TAG, "fetch err, invalid param.");
            return;
        }
        // Network availability is checked before any parsing. mWXSDKInstance must be non-null at
        // this point.
        if (!DeviceInfoUtil2.isNetworkAvailable(mWXSDKInstance.getContext())) {
            FastLogUtils.eF(TAG, "fetch err, you should connect to network");
            handleFail(callback, 203, "Network not available!");
            return;
        }

        // Any exception while building the request, such as IllegalArgumentException from OkHttp
        // for a malformed url or from buildRequestBody, is reported as code 202. Runtime
        // exceptions are also rethrown to the caller.
        try {
            String url = json.getString(KEY_URL);
            Trace.beginSection("fetch " + url.hashCode());
            JSONObject headers = getHeaders(json);
            final String responseType = json.getString(KEY_RESPONSETYPE);
            Request.Builder requestBuilder = new Request.Builder();
            // set headers
            extractHeaders(headers, requestBuilder);

            FastLogUtils.iF(TAG, "begin to generate http request");

            // build the request
            buildRequest(requestBuilder, json, headers, url);

            final Request request = requestBuilder.build();

            FastLogUtils.iF(TAG, "The HTTP request body has been constructed. ready to send");

            // Start time for the cost logged in onResponse.
            final long requestTime = SystemClock.elapsedRealtime();
            // new callback
            Callback newCallback = new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // The JS callback gets only the exception class name. The message goes to the
                    // logs and, with code -1001, to the reporter.
                    String errMsg = "fetch failed:" + e.getClass().getName();
                    FastLogUtils.eF(TAG, "fetch failed: " + e.getMessage());
                    FastLogUtils.print2Ide(6, "fetch failed: " + e.getMessage());
                    if (mWXSDKInstance instanceof FastSdkInstance) {
                        BiReporter
                                mBiReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                        if (mBiReporter != null) {
                            mBiReporter.reportError(
                                    mWXSDKInstance.getContext(),
                                    BiEventHelper
                                            .getSrcPackageName(mWXSDKInstance),
                                    BiEventHelper
                                            .getSrcPagePath(mWXSDKInstance),
                                    -1001,
                                    e.getMessage());
                        }
                    }
                    handleFail(callback, 200, errMsg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Trace.beginSection("fetch new callback onResponse()");
                    if (response != null) {
                        long costTime = SystemClock.elapsedRealtime() - requestTime;
                        FastLogUtils.d(
                                TAG,
                                requestId + "|"
                                        + costTime
                                        + "[KPI]fetch onResponse: "
                                        + response.code() + "|" + url);

                        if (mWXSDKInstance instanceof FastSdkInstance) {
                            BiReporter
                                    mBiReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                            if (mBiReporter != null) {
                                // The HTTP status is passed to reportError for every completed
                                // response, successful ones included.
                                mBiReporter.reportError(mWXSDKInstance
                                                .getContext(),
                                        BiEventHelper.getSrcPackageName(
                                                mWXSDKInstance),
                                        BiEventHelper.getSrcPagePath(
                                                mWXSDKInstance),
                                        response.code(), null);
                            }
                        }
                    }
                    // With no callback no payload is built, so the body is not read.
                    if (callback != null) {
                        Result.Payload payload = buildPayload(responseType, response);
                        callback.invoke(payload);
                    } else {
                        FastLogUtils.wF(TAG, "The call back is null, cannot report to js");
                    }
                    Trace.endSection();
                }
            };

            // enqueue returns at once and the callbacks run later on OkHttp's threads. This trace
            // section therefore ends before the response arrives.
            mClient.newCall(request).enqueue(newCallback);
            FastLogUtils.iF(TAG, "handle fetch completed");
            Trace.endSection();
        } catch (RuntimeException re) {
            FastLogUtils.eF(TAG, "buildRequestBody failed:Runtime exception");
            FastLogUtils.print2Ide(6, "buildRequestBody failed.\n" + Log.getStackTraceString(re));
            handleFail(callback, 202, "param error.");
            throw re;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "buildRequestBody failed:" + e.getMessage());
            FastLogUtils
                    .print2Ide(6, "buildRequestBody failed.\n" + Log.getStackTraceString(e));
            handleFail(callback, 202, "param error.");
        }
    }

    /**
     * Returns null when the header field is missing or cannot be read as an object.
     */
    protected JSONObject getHeaders(JSONObject json) {
        JSONObject headers = null;
        try {
            headers = json.getJSONObject(KEY_HEADER);
        } catch (JSONException e) {
            FastLogUtils.wF(TAG, "can not obtain head argument, can not be case to json object");
        }
        return headers;
    }

    /**
     * report call back in case of fail
     */
    protected void handleFail(JSCallback callback, int code, String failMsg) {
        // Sends a single statusText entry with the given code. When the registry's restriction
        // level is RESTRICTION, it also raises a page render error with the code as a string.
        if (callback != null) {
            Map<String, Object> data = new HashMap<>(1);
            data.put(STATUS_TEXT, failMsg);
            callback.invoke(Result.builder().fail(data, code));
            if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
                if (mWXSDKInstance instanceof FastSdkInstance) {
                    FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
                    instance.onRenderError("" + code, failMsg);
                }
            }

        } else {
            FastLogUtils.wF(TAG, "report js call back failed, call back is null");
        }

    }

    /**
     * Makes sure a builder exists and lets HttpClientFactory set it up with this instance, or with
     * null for other hosts. It keeps the builder that call returns, adds FetchInterceptor when an
     * inspector is present, and then builds mClient.
     */
    protected void initClient() {
        FastLogUtils.i(TAG, "begin initClient");
        if (clientBuilder == null) {
            initClientBuilder();
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            clientBuilder = HttpClientFactory.getInstance().setupBuilder(clientBuilder,
                    (FastSdkInstance) mWXSDKInstance);
        } else {
            clientBuilder = HttpClientFactory.getInstance().setupBuilder(clientBuilder,
                    null);
        }

        if (FetchInterceptor.isInspectorPresent()) {
            clientBuilder.addNetworkInterceptor(new FetchInterceptor());
        }
        mClient = clientBuilder.build();
        FastLogUtils.i(TAG, "Initialize http client end");
    }

    /**
     * Double-checked locking on clientBuilderLock creates and configures the builder at most once
     * per module instance, whichever caller runs first.
     */
    protected void initClientBuilder() {
        FastLogUtils.i(TAG, "begin initClientBuilder");
        if (clientBuilder == null) {
            synchronized (clientBuilderLock) {
                if (clientBuilder == null) {
                    clientBuilder = new OkHttpClient.Builder();
                    HttpClientConfigurer.configure(clientBuilder);
                    FastLogUtils.i(TAG, "Initialize clientBuilder end");
                }
            }
        }
    }

}
