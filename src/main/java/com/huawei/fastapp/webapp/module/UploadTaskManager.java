/*
 * Exposes a JavaScript-callable file upload module. upload checks the options and builds a
 * multipart POST holding the form fields and one file, wrapped so that written bytes are reported
 * as progress. It then enqueues the request on a copy of the OkHttp client that carries a
 * header-reporting interceptor and the requested connect timeout. Each task takes its id from a
 * static counter, and three static concurrent maps keyed by that id hold the running Call, the
 * progress listener and the headers listener, so every module instance shares them. Listeners are
 * registered with the id after upload returns, so progress or headers produced before registration
 * are dropped. The completion callback receives the status code, the message and the body: text
 * bodies come back as a string, and other bodies are saved to a temporary file and returned as an
 * internal URI.
 */
package com.huawei.fastapp.webapp.module;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.api.module.request.FilePart;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CloseUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.request.HeaderReceiveListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Upload Task Manager
 *
 */
public class UploadTaskManager extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "UploadTaskManager";

    /**
     * Keys read from the options object passed in from JavaScript; KEY_USER_AGENT is also the
     * header name added when the caller sets no user agent.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_HEADER = "header";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_NAME = "name";
    private static final String KEY_DATA = "data";
    private static final String KEY_FORM_DATA = "formData";
    private static final String KEY_FILEPATH = "filePath";
    private static final String KEY_URI = "uri";
    private static final String KEY_USER_AGENT = "user-agent";
    private static final String ERR_MSG = "errMsg";
    private static final String KEY_RETURN_CODE = "statusCode";

    /**
     * Keys of the progress payload sent to listeners registered through onProgressUpdate, plus the
     * option key that names a task in abort and the listener methods.
     */
    private static final String UPLOAD_PROCESS = "progress";
    private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";
    private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";
    private static final String UPLOAD_ID = "id";

    /**
     * Content type markers that getResData uses to decide whether a response body is returned as
     * text or saved to a file.
     */
    private static final String CONTENT_TYPE_TEXT = "text/";
    private static final String CONTENT_TYPE_XML = "application/xml";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_JAVASCRIPT = "application/javascript";

    /**
     * Base client built once per module instance; every upload derives its own client from it in
     * addClientParams.
     */
    private OkHttpClient mClient;

    // key = id, value = Call
    private static Map<Long, Call> uploadMap = new ConcurrentHashMap<>();

    // key = id, value = JSCallback
    private static Map<Long, JSCallback> uploadCallBackMap = new ConcurrentHashMap<>();

    // key = id, value = JSCallback
    private static Map<Long, JSCallback> headerRcvCallbackMap = new ConcurrentHashMap<>();

    // id given to the next upload task
    private static long uploadId = 0L;

    /**
     * interface for progressRequestBody callback
     */
    private interface ProgressListener {
        /**
         * upload progress callback
         *
         * @param bytesWritten written bytes
         * @param contentLength total bytes
         * @param done whether done or not
         * @param uploadId task id
         */
        void onProgress(long bytesWritten, long contentLength, boolean done, long uploadId);
    }

    /**
     * request body wrapper that reports upload progress
     */
    static class ProgressRequestBody extends RequestBody {
        /**
         * Wrapped body that does the real encoding; this class only counts the bytes it emits.
         */
        private final RequestBody body;
        private final ProgressListener listener;
        /**
         * Wrapped sink, created on the first writeTo and kept for later writes.
         */
        private BufferedSink sink;
        /**
         * Task id passed back with every progress call, so a shared listener can look up the
         * callback for the right task.
         */
        private long taskId;

        ProgressRequestBody(RequestBody body, ProgressListener listener, long taskId) {
            this.body = body;
            this.listener = listener;
            this.taskId = taskId;
        }

        /**
         * Puts a byte-counting layer in front of OkHttp's sink so that each chunk the body writes
         * produces one progress report.
         */
        private Sink wrapSink(Sink sink) {
            return new ForwardingSink(sink) {
                long bytesWritten = 0L;
                long totalBytes = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The bytes are forwarded first, so the count reported never exceeds what has
                    // been handed to the underlying sink.
                    super.write(source, byteCount);
                    // The total is fetched lazily on the first write and cached. done becomes true
                    // only when the running count equals it exactly; for example, 1024 bytes
                    // written of a 1024-byte body gives done.
                    if (totalBytes == 0) {
                        totalBytes = contentLength();
                    }
                    bytesWritten += byteCount;
                    if (listener != null) {
                        listener.onProgress(bytesWritten, totalBytes, (bytesWritten == totalBytes), taskId);
                    }
                }
            };
        }

        /**
         * Length and type are delegated, so OkHttp sees the same Content-Length and multipart
         * boundary type as the unwrapped body.
         */
        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // The counting sink is built around the sink OkHttp passes in on the first call only.
            if (this.sink == null) {
                this.sink = Okio.buffer(wrapSink(sink));
            }
            body.writeTo(this.sink);
            // The buffered wrapper holds data until it is flushed, so the flush pushes the last
            // chunk through the counter and on to OkHttp before writeTo returns.
            this.sink.flush();
        }
    }

    /**
     * set id
     *
     * @param id unique id
     */
    public static void setUploadId(long id) {
        // Sets the id the next upload will take; upload calls it to advance the counter by one
        // after each task is enqueued.
        uploadId = id;
    }

    /**
     * Constructor
     */
    public UploadTaskManager() {
        // The shared configurer sets up the builder, and the fetch inspector interceptor is
        // attached only when isInspectorPresent reports an inspector.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientConfigurer.configure(builder);
        if (FetchInterceptor.isInspectorPresent()){
            builder.addNetworkInterceptor(new FetchInterceptor());
        }
        mClient = builder.build();
    }

    /**
     * Derives a per-upload client from the base one, so connection settings are reused while the
     * interceptor and connect timeout apply to this task alone. Only the connect timeout comes
     * from the caller; other timeouts are kept from the base client.
     */
    private OkHttpClient addClientParams(OkHttpClient client,
                                         final HeaderReceiveListener handleReceiveCallBack,
                                         final long id, long timeout) {
        // This application interceptor runs once the response headers arrive and before the body
        // is read, so the headers listener for this id hears about them before the completion
        // callback fires.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Headers headers = response.headers();
                if (handleReceiveCallBack != null) {
                    handleReceiveCallBack.onHeadersReceived(headers, id);
                }
                // Returns a rebuilt copy of the response; the headers were already passed to the
                // listener.
                return response.newBuilder().build();
            }
        };
        return client.newBuilder()
                .addInterceptor(headerInterceptor)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Plain substring test applied to both the URL and the file path; for example, "a/../b", "./x"
     * and "name%00.txt" are all rejected, while "a/b.txt" passes.
     */
    private boolean isInvalidPath(String path) {
        // do include  /./  /../ .. \ %00
        return path.contains("./") || path.contains("../")
                || path.contains("..\\") || path.contains("%00");
    }

    /**
     * Rejects the task when the url or filePath option is missing, empty or contains a traversal
     * or NUL marker. In that case this method has already invoked the callback with code 202
     * before it returns false.
     */
    private boolean checkUploadInput(JSONObject options, final JSCallback callback) {
        String url = options.getString(KEY_URL);
        String filePath = options.getString(KEY_FILEPATH);
        // check whether url and file path or invalid
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath) || isInvalidPath(url)
                || isInvalidPath(filePath)) {
            FastLogUtils.e(TAG, "check upload params fail.");
            handleFailCallBack(callback);
            return false;
        }
        return true;
    }

    private void handleFailCallBack(final JSCallback callback) {
        if (callback != null) {
            Map<String, Object> backMap = new HashMap<>();
            backMap.put(ERR_MSG, "ERR_INVALID_REQUEST");
            callback.invoke(Result.builder().fail(backMap, 202));
        }
    }

    /**
     * Builds a multipart/form-data body: each formData entry with a String key and a non-null
     * value becomes a text field through String.valueOf, so a number 5 is sent as "5".
     */
    private RequestBody buildRequestBody(final JSONObject options) throws JSONException {
        RequestBody requestBody = null;
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
        multiBuilder.setType(MultipartBody.FORM);
        // Any failure while reading formData is logged and ignored, so a bad formData value still
        // lets the file part be added.
        try {
            JSONObject formData = options.getJSONObject(KEY_FORM_DATA);
            if (formData != null) {
                for (Object key : formData.keySet()) {
                    if (key instanceof String) {
                        if (formData.get((String) key) != null) {
                            multiBuilder.addFormDataPart((String) key,
                                    String.valueOf(formData.get((String) key)));
                        }
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.d(TAG, e);
        }
        FilePart multiPart = parseFile2MultiPart(options);
        RequestBody fileBody = requestFileBody(multiPart);
        // The file part is added only when the file body, the part name and the file name are all
        // present; otherwise the body carries the form fields alone.
        if (fileBody != null && multiPart.getName() != null && multiPart.getFileName() != null) {
            multiBuilder.addFormDataPart(multiPart.getName(), multiPart.getFileName(), fileBody);
        }
        // OkHttp's MultipartBody.Builder throws IllegalStateException when no part was added, and
        // upload's catch turns that into a 202 failure.
        requestBody = multiBuilder.build();

        return requestBody;
    }

    /**
     * Picks the extension for a saved response body: first from the response Content-Type through
     * MimeTypeMap (image/png gives png), then from the request URL, and finally "tmp".
     */
    private String getFileEnd(Response response) {
        String contentType = getContentType(response);
        String ext = (!TextUtils.isEmpty(contentType)) ? MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(contentType) : null;
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(response.request().url().toString());
        }

        if (TextUtils.isEmpty(ext)) {
            ext = "tmp";
        }

        return ext;
    }

    /**
     * Copies a non-text response body into the app data directory and returns the file, or null
     * when there is no body stream, the body is empty or the file cannot be created.
     */
    private File getTmpFile(FastSdkInstance fastSdkInstance, Response response) {
        File file = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] block = new byte[2048];

        int i;
        try {
            if (response.body() != null) {
                inputStream = response.body().byteStream();
            }
            if (inputStream == null) {
                return file;
            }

            // The first block is read before any file exists, so an empty body creates no file.
            if ((i = inputStream.read(block)) != -1) {
                String fileEnd = getFileEnd(response);
                File dir = new AppPathResolver(fastSdkInstance).getDataDir();
                // The name is built from the current time in milliseconds; if that name already
                // exists, createNewFile returns false and no file is returned.
                file = new File(dir, "request_upload_" + (System.currentTimeMillis()) + "." + fileEnd);
                if (!file.createNewFile()) {
                    file = null;
                    return file;
                }
                outputStream = new FileOutputStream(file);
                outputStream.write(block, 0, i);
                while ((i = inputStream.read(block)) != -1) {
                    outputStream.write(block, 0, i);
                }
                outputStream.flush();
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getResData write file err.");
        } finally {
            // Both streams are closed whether the copy succeeded or threw.
            CloseUtils.closeQuietly(inputStream);
            CloseUtils.closeQuietly(outputStream);
        }
        return file;
    }

    /**
     * Turns the response body into the data field of the result. An empty string is returned when
     * there is no body, when the body cannot be read or when a non-text body cannot be saved.
     */
    private String getResData(Response response) {
        String responseData = "";
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return responseData;
        }

        boolean isTextData = false;
        final MediaType mediaType = responseBody.contentType();
        if (mediaType != null) {
            // A media type counts as text when it starts with text/ or mentions xml, json or
            // javascript. For example, "application/json; charset=utf-8" is read as a string,
            // while "image/jpeg" goes to a file.
            final String endType = mediaType.toString().toLowerCase(Locale.US);
            if (endType.startsWith(CONTENT_TYPE_TEXT) || endType.contains(CONTENT_TYPE_XML)
                    || endType.contains(CONTENT_TYPE_JSON) || endType.contains(CONTENT_TYPE_JAVASCRIPT)) {
                isTextData = true;
            }
        }

        if (isTextData) {
            try {
                responseData = responseBody.string();
            } catch (IOException e) {
                FastLogUtils.e(TAG, "body.string: IOException.");
            }
        } else if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            // Saving a binary body needs a package name on the page config; without one, nothing
            // is written and the data stays empty.
            if (!TextUtils.isEmpty(fastSdkInstance.getPageConfig().getPackageName())) {
                File file = getTmpFile(fastSdkInstance, response);
                try {
                    if (file != null) {
                        // The saved file's canonical path is turned into an internal URI that the
                        // JavaScript side can use.
                        responseData = FileUriUtils
                                .toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(),
                                        file.getCanonicalPath());
                    }
                } catch (IOException e) {
                    FastLogUtils.e(TAG, e.toString());
                }
            } else {
                FastLogUtils.e(TAG, "rpk is illegal, no package info.");
            }
        }
        return responseData;
    }

    /**
     * Sends a failure result that carries the given code and message under errMsg; nothing happens
     * when there is no callback.
     */
    private void handleFail(final JSCallback callback, int errorCode, String errMsg) {
        if (callback != null) {
            Map<String, Object> mapData = new HashMap<>();
            mapData.put(ERR_MSG, errMsg);
            callback.invoke(Result.builder().fail(mapData, errorCode));
        }
    }

    /**
     * Finds the Content-Type header by a case-insensitive scan of the header names and returns its
     * value lowercased, or null when there is none.
     */
    private String getContentType(Response response) {
        for (String name : response.headers().names()) {
            if ("content-type".equalsIgnoreCase(name)) {
                return response.header(name).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Returns null only for null options. Only the part name and the source path are filled in
     * here; requestFileBody sets the file name later.
     */
    private FilePart parseFile2MultiPart(JSONObject param) {
        FilePart multiPart = null;
        if (param != null) {
            multiPart = new FilePart();
            multiPart.setName(param.getString(KEY_NAME));
            multiPart.setFilePath(param.getString(KEY_FILEPATH));
        }
        return multiPart;
    }

    /**
     * Falls back to the text after the last slash of the resolved path; it returns an empty string
     * when the URI does not resolve.
     */
    private String getFileNameFromUri(String uriStr) {
        String filePath = FileUriUtils.transformToPath(mWXSDKInstance, uriStr);
        String fileName = "";
        if (filePath != null) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            FastLogUtils.d(TAG, "getFileNameFromUri: fileName = " + fileName);
        }
        return fileName;
    }

    /**
     * Resolves the caller's file URI to a local path and wraps that file as the request body. It
     * returns null when the instance is not a FastSdkInstance, the path option is empty or the URI
     * does not resolve.
     */
    private RequestBody requestFileBody(FilePart multiPart) {
        // for formData
        if (multiPart == null) {
            return null;
        }
        RequestBody fileBody = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            final FastSdkInstance jsAppInstance = (FastSdkInstance) mWXSDKInstance;
            String internalUriStr = multiPart.getFilePath();
            if (TextUtils.isEmpty(internalUriStr)) {
                return null;
            }

            String filePath = FileUriUtils
                    .transformToPath(jsAppInstance, multiPart.getFilePath());
            if (filePath != null) {
                String newPath = filePath.startsWith("content://")
                        ? FileUriUtils.getPathFromUri(Uri.parse(filePath), jsAppInstance.getContext())
                        : filePath;
                File file = new File(newPath);

                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = getFileNameFromUri(internalUriStr);
                }
                // The file name must be set before getMediaType is called below, because
                // getMediaType derives the type from that name when no content type is set.
                if (!TextUtils.isEmpty(fileName)) {
                    multiPart.setFileName(fileName);
                }
                // The file is not read here; it is opened when OkHttp writes the body, so a
                // missing or unreadable file shows up at send time and not here.
                fileBody = RequestBody.create(getMediaType(multiPart), file);
            }
        }
        return fileBody;
    }

    /**
     * Picks the part's media type by looking first at the content type, then at the file name's
     * extension, then at the extension of the file path. For example, "photo.png" gives image/png.
     * It returns null only when none of these is available.
     */
    private MediaType getMediaType(FilePart multiPart) {
        if (multiPart == null) {
            return null;
        }
        String fileType = "";
        String contentType = multiPart.getContentType();
        String fileName = null;
        String url = null;
        if (!TextUtils.isEmpty(contentType)) {
            fileType = getMimeType(contentType);
        } else {
            fileName = multiPart.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                fileType = getMimeType(getExtension(fileName));
            } else {
                url = multiPart.getFilePath();
                if (TextUtils.isEmpty(url)) {
                    return null;
                }
                fileType = getMimeType(MimeTypeMap.getFileExtensionFromUrl(url));
            }
        }
        return MediaType.parse(fileType);
    }

    /**
     * Looks the extension up in Android's MimeTypeMap and falls back to application/octet-stream
     * when it is unknown or empty.
     */
    private String getMimeType(String extension) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            return "application/octet-stream";
        }
        return mimeType;
    }

    /**
     * Returns the text after the last dot. Because of the temp > 0 check, a leading dot does not
     * count: "a.tar.gz" gives "gz", while ".profile" and "readme" both give "".
     */
    private static String getExtension(final String fileName) {
        String extension = "";
        int temp = fileName.lastIndexOf(".");
        if (temp > 0) {
            extension = fileName.substring(temp + 1);
        }
        return extension;
    }

    /**
     * Copies the caller's headers onto the request, skipping null keys and null values; addHeader
     * is used, so headers with the same name are all kept.
     */
    private void extractHeaders(final JSONObject headers, Request.Builder builder) {
        boolean hasSetUserAgent = false;
        UserAgentProvider userAgentProvider = new UserAgentProvider();
        String userAgent = userAgentProvider.getUserAgent(mWXSDKInstance);

        if (headers != null) {
            for (String key : headers.keySet()) {
                if (key == null || headers.get(key) == null) {
                    continue;
                }

                // The name check ignores case, so "User-Agent" set by the caller also stops the
                // default user agent from being added.
                if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                    hasSetUserAgent = true;
                }
                builder.addHeader(key, headers.getString(key));
            }
        }

        if (!hasSetUserAgent) {
            builder.addHeader(KEY_USER_AGENT, userAgent);
        }
    }

    /**
     * Wraps the multipart body for progress reporting and sets the request to a POST to the URL.
     * OkHttp's Request.Builder.url throws IllegalArgumentException for a malformed URL, and upload
     * catches it.
     */
    private void buildRequest(Request.Builder builder, final JSONObject options, String url,
                              final ProgressListener progressListener, long uploadId) throws IllegalArgumentException {
        RequestBody requestBody = buildRequestBody(options);
        RequestBody wrapLoadRequestBody = new ProgressRequestBody(requestBody, progressListener, uploadId);
        builder.post(wrapLoadRequestBody).url(url);
    }

    /**
     * Sends the response headers to the listener registered for this task. A header that appears
     * once is sent as a single string; a name that repeats is replaced by the list of all its
     * values. For example, two Set-Cookie lines become one array.
     */
    private void headerReceiveCallBack(Headers headers, long taskId) {
        JSCallback callback = headerRcvCallbackMap.get(taskId);
        if (callback == null) {
            return;
        }
        Map<String, Object> headersData = new WXHashMap<>();
        if (headers != null) {
            JSONObject headerJSONObj = new JSONObject();
            Object header = null;
            Set<String> headerSet = new HashSet<>();
            int size = headers.size();
            for (int index = 0; index < size; index++) {
                final String key = headers.name(index);
                // Once a repeated name has been stored as a list, its later occurrences are
                // skipped so the list is not rebuilt.
                if (headerSet.contains(key)) {
                    continue;
                }
                if (headerJSONObj.containsKey(key)) {
                    headerSet.add(key);
                    header = headers.values(key);
                } else {
                    header = headers.value(index);
                }
                headerJSONObj.put(key, header);
            }
            headersData.put(KEY_HEADER, headerJSONObj);
        }
        // invokeAndKeepAlive keeps the JavaScript callback usable after this delivery.
        callback.invokeAndKeepAlive(Result.builder().callback(headersData));
    }

    /**
     * Maps the outcome to a result: a null response fails with 203. Any HTTP status, including 4xx
     * and 5xx, is returned as success with statusCode, the status message and the data. Only a
     * failure while extracting the data gives code 200.
     */
    private Result.Payload buildUploadPayload(Response response) {
        Map<String, Object> data = new HashMap<>();
        if (response == null) {
            data.put(ERR_MSG, "ERR_CONNECT_FAILED");
            return Result.builder().fail(data, 203);
        } else {
            data.put(KEY_RETURN_CODE, response.code());
            data.put(ERR_MSG, response.message());
            try {
                data.put(KEY_DATA, getResData(response));
                return Result.builder().success(data);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "RequestModule parseData failed.");
                data.put(ERR_MSG, "Data parse failed!");
                return Result.builder().fail(data, 200);
            }
        }
    }

    /**
     * upload file
     *
     * @param options upload parameters
     * @param callback result callback
     * @return unique taskId
     */
    @JSMethod(uiThread = false)
    public String upload(final JSONObject options, final JSCallback callback) {
        // When the check fails, the caller's callback is invoked once by checkUploadInput and
        // again here, and the task id "-1" is returned.
        if (!checkUploadInput(options, callback)) {
            FastLogUtils.e(TAG, "upload: input err.");
            handleFail(callback, 202, "input error");
            return String.valueOf(-1);
        }
        String uploadUrl = options.getString(KEY_URL);
        if (uploadUrl == null) {
            handleFail(callback, 202, "input url is null");
            return String.valueOf(-1);
        }

        // The timeout is in milliseconds. Values of 200 or less, including zero, negative or
        // missing values, become 10000; for example, 150 becomes 10000 and 5000 is kept.
        long timeout = options.containsKey(KEY_TIMEOUT) ? options.getLongValue(KEY_TIMEOUT) : 10 * 1000;
        timeout = timeout > 200 ? timeout : 10 * 1000;

        JSONObject headers = options.getJSONObject(KEY_HEADER);
        Request.Builder builder = new Request.Builder();
        extractHeaders(headers, builder);
        // The id is captured before the counter advances; the same value is used for the request
        // body, the header interceptor and the map entries.
        final long taskId = uploadId;
        try {
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done, long uploadId) {
                    // Progress is reported only when a listener is registered for this task at the
                    // moment a chunk is written.
                    JSCallback callback = uploadCallBackMap.get(uploadId);
                    if (callback == null) {
                        return;
                    }

                    // Integer percentage of bytes sent; for example, 512 of 2048 bytes gives 512 *
                    // 100 / 2048 = 25.
                    long percent = bytesWritten * 100 / contentLength;
                    JSONObject data = new JSONObject();
                    data.put(UPLOAD_PROCESS, percent);
                    data.put(UPLOAD_TOTAL_SEND, bytesWritten);
                    data.put(UPLOAD_TOTAL_EXPECT, contentLength);
                    FastLogUtils.d(TAG, "Receive upload progress:"+ percent +"|"+ bytesWritten +"|"+ contentLength);
                    // On the final chunk the listener is invoked and its map entry is removed, so
                    // later chunks of this task find no listener.
                    if (done) {
                        callback.invoke(Result.builder().callback(data));
                        uploadCallBackMap.remove(uploadId);
                    }
                    callback.invokeAndKeepAlive(Result.builder().callback(data));
                }
            };
            HeaderReceiveListener handleReceiveCallBack = new HeaderReceiveListener() {
                @Override
                public void onHeadersReceived(Headers headers, long taskId) {
                    headerReceiveCallBack(headers, taskId);
                }
            };

            buildRequest(builder, options, uploadUrl, progressListener, uploadId);
            // Completion handler. Both outcomes drop the stored Call and the progress listener;
            // the headers listener is removed only by abort or offHeadersReceived.
            Callback listener = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String exception = "upload failed:" + e.getClass().getName();
                    FastLogUtils.e(TAG, "upload failed. Reason = " + exception);
                    // Transport failures, a cancelled call among them, reach the callback with
                    // code 200 and the exception class name.
                    handleFail(callback, 200, exception);
                    uploadMap.remove(taskId);
                    uploadCallBackMap.remove(taskId);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Without a callback, the Call and the progress listener stay in the maps
                    // after the response.
                    if (callback != null) {
                        Result.Payload payload = buildUploadPayload(response);
                        callback.invoke(payload);
                        uploadMap.remove(taskId);
                        uploadCallBackMap.remove(taskId);
                    }
                }
            };
            // The call is enqueued before it is stored in uploadMap. The counter is then advanced,
            // and uploadId - 1 returns the id this task used.
            Call call = addClientParams(mClient, handleReceiveCallBack, uploadId, timeout).newCall(builder.build());
            call.enqueue(listener);
            uploadMap.put(uploadId, call);
            setUploadId(uploadId + 1);
            return String.valueOf(uploadId - 1);
        } catch (Exception e) {
            FastLogUtils.e("upload: buildRequestBody exception.");
            handleFail(callback, 202, "Exception occurred during processing upload.");
            uploadMap.remove(taskId);
            uploadCallBackMap.remove(taskId);
            return String.valueOf(-1);
        }
    }

    /**
     * remove upload
     *
     * @param options contains the task id
     */
    @JSMethod(uiThread = false)
    public void abort(final JSONObject options) {
        // A missing id defaults to 0. A call that is still running is cancelled; its stored Call
        // and headers listener are removed, and the failure handler later reports the
        // cancellation.
        long id = options.containsKey(UPLOAD_ID) ? options.getLong(UPLOAD_ID) : 0;
        Call call = uploadMap.get(id);
        if (call != null) {
            call.cancel();
        }
        uploadMap.remove(id);
        headerRcvCallbackMap.remove(id);
    }

    /**
     * add onProgressUpdate listener
     *
     * @param options contains the task id
     * @param callback progress callback
     */
    @JSMethod(uiThread = false)
    public void onProgressUpdate(final JSONObject options, final JSCallback callback) {
        // Any listener already stored for this id is replaced by the new callback.
        long id = options.containsKey(UPLOAD_ID) ? options.getLong(UPLOAD_ID) : 0;
        JSCallback listener = uploadCallBackMap.get(id);
        if (listener != null) {
            uploadCallBackMap.remove(id);
        }
        uploadCallBackMap.put(id, callback);
    }

    /**
     * remove onProgressUpdate listener
     *
     * @param options contains the task id
     * @param callback unused
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(final JSONObject options, final JSCallback callback) {
        // A missing id defaults to 0; removing an id that has no listener does nothing.
        long id = options.containsKey(UPLOAD_ID) ? options.getLong(UPLOAD_ID) : 0;
        uploadCallBackMap.remove(id);
    }

    /**
     * add onHeadersReceived listener
     *
     * @param options contains the task id
     * @param callback headers callback
     */
    @JSMethod(uiThread = false)
    public void onHeadersReceived(final JSONObject options, final JSCallback callback) {
        // The listener is kept until offHeadersReceived or abort removes it, and it may be
        // registered before or after headers arrive; only headers that come later are delivered.
        long id = options.containsKey(UPLOAD_ID) ? options.getLong(UPLOAD_ID) : 0;
        FastLogUtils.d(TAG, "onHeadersReceived Receive uploadID id:"+ id);
        // addOnReceiveHeaderListener
        headerRcvCallbackMap.put(id, callback);
    }

    /**
     * remove onHeadersReceived listener
     *
     * @param options contains the task id
     * @param callback result callback
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(final JSONObject options, final JSCallback callback) {
        // Removes the listener for the id, which defaults to 0 when missing, then confirms to the
        // caller with an empty callback result.
        long id = options.containsKey(UPLOAD_ID) ? options.getLong(UPLOAD_ID) : 0;
        FastLogUtils.d(TAG, "offHeadersReceived Receive uploadID id:"+ id);
        // removeOnReceiveHeaderListener
        if (headerRcvCallbackMap.get(id) != null) {
            headerRcvCallbackMap.remove(id);
        }
        callback.invoke(Result.builder().callback());
    }

    /**
     * Nothing is released here; entries in the static maps are removed only by the completion
     * paths, abort and the off methods.
     */
    @Override
    public void destroy() {

    }
}
