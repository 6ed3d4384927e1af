/*
 * Exposes a Weex JS module that downloads an http or https URL with OkHttp into a per-app folder
 * or a caller-given directory, and reports progress, response headers and the result to JavaScript
 * callbacks. download checks its options, derives a per-task client whose interceptor reports
 * headers and the declared length and wraps the body in ProgressResponseBody, then enqueues a call
 * tagged with a numeric task id taken from a static counter, and returns that id. Progress and
 * header callbacks live in two static maps keyed by that id: the on methods fill them, and the off
 * methods, quitDownload and destroy empty them. The body is streamed to a file capped at 50 MB,
 * and the saved path is turned into an internal URI for the success result. The client, the
 * counter and both maps are static, so every module instance shares them.
 */
package com.huawei.fastapp.webapp.module;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.webapp.module.request.HeaderReceiveListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXHashMap;
import com.taobao.weex.common.Result;

import java.io.BufferedInputStream;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadTaskManager extends WXSDKEngine.DestroyableModule {

    private static final String TAG = "DownloadTaskManager";

    /**
     * Key in the options of abort and of the on/off methods that holds the task id returned by
     * download.
     */
    private static final String DOWNLOAD_ID = "id";

    /**
     * First segment of the default download folder, which is followed by the package name and the
     * platform Download directory.
     */
    private static final String FASTAPP_DIR = "fastappEngine";

    private static final String KEY_URL = "url";

    private static final String KEY_HEADER = "header";

    /**
     * Option in milliseconds; download replaces a missing value, or any value of 200 or less, with
     * 10000.
     */
    private static final String KEY_TIMEOUT = "timeout";

    /**
     * Matched case-insensitively against the caller's header keys, and sent with the configured
     * value only when none of them matches.
     */
    private static final String KEY_USER_AGENT = "user-agent";

    /**
     * Result key for the saved file when the caller named a directory; TEMP_FILEPATH is used when
     * the default folder was chosen.
     */
    private static final String FILEPATH = "filePath";

    private static final String TEMP_FILEPATH = "tempFilePath";

    /**
     * The max size of a file to download, 50 MB
     */
    private static final int MAX_DOWNLOAD_SIZE = 50 * 1024 * 1024;

    /**
     * Same string as KEY_HEADER; holds the response headers in the success result.
     */
    private static final String KEY_HEADERS = "header";

    private static final String STATUS_CODE = "statusCode";

    /**
     * Request option naming the target directory; it is the same string as FILEPATH.
     */
    private static final String KEY_FILEPATH = "filePath";

    /**
     * Base client, replaced by each new module instance. Per-task clients come from newBuilder and
     * so share its dispatcher, which lets quitDownload and destroy find their calls here.
     */
    private static OkHttpClient client;

    /**
     * Next id to hand out. It starts at 0, rises by one for each download that reaches the enqueue
     * step, and is not reset by destroy.
     */
    private static long downloadTaskId = 0;

    private static final String PROGRESS = "progress";

    private static final String TOTALBYTESWRITTEN = "totalBytesWritten";

    private static final String TOTALBYTESEXPECTEDTOWRITE = "totalBytesExpectedToWrite";

    /**
     * Progress callbacks keyed by task id. They are read on OkHttp callback threads and written by
     * the module methods, hence the concurrent map.
     */
    private static Map<Long, JSCallback> downloadCallBack = new ConcurrentHashMap<>();

    /**
     * Header callbacks keyed by task id, with the same threading as downloadCallBack.
     */
    private static Map<Long, JSCallback> headerRcvCallbackMap = new ConcurrentHashMap<>();

    /**
     * Body wrapper that reports a running byte count to the listener on each read through
     * source(); length and content type come straight from the wrapped body.
     */
    static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;

        private final ProgressListener listener;

        /**
         * Built once on the first source() call, so repeated calls share one wrapped stream and
         * one running count.
         */
        private BufferedSource bufferedSource;

        private long taskId;

        ProgressResponseBody(ResponseBody body, ProgressListener listener, long taskId) {
            this.body = body;
            this.listener = listener;
            this.taskId = taskId;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                // Running total for this source only; it starts at zero when the source is
                // wrapped.
                long totalRead = 0;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read of -1 marks the end; it adds nothing and is reported with isDone
                    // true. A 3000-byte body read as 2048 and 952 gives reports of 2048, 3000, and
                    // then 3000 marked done.
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    if (listener != null) {
                        listener.onProgress(
                                totalRead,
                                body.contentLength(),
                                bytesRead == -1,
                                taskId);
                    }
                    return bytesRead;
                }
            };
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public BufferedSource source() {
            // Lazy creation keeps a single wrapper however often source() is called.
            if (null == bufferedSource) {
                bufferedSource = Okio.buffer(wrapSource(body.source()));
            }
            return bufferedSource;
        }
    }

    /**
     * onLength is called once per response from the interceptor before any body byte is read;
     * onProgress is called on every read of the wrapped body.
     */
    interface ProgressListener {
        void onProgress(long totalBytesWritten, long totalBytesExpectedToWrite, boolean isDone,
                        long taskId);

        void onLength(long contentLength, long taskId);
    }

    /**
     * Every new instance builds a fresh base client through the shared configurer and installs it
     * as the static client.
     */
    public DownloadTaskManager() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HttpClientConfigurer.configure(clientBuilder);
        setClient(clientBuilder.build());
    }

    /**
     * Returns a copy of the client with this task's connect timeout and an interceptor bound to
     * its listeners and id. Other timeouts stay as set on the base client.
     */
    private OkHttpClient addClientParams(OkHttpClient client, final ProgressListener progressListener,
                                         int timeout, final HeaderReceiveListener headerListener, final long taskId) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Headers and length are taken after proceed, so they come from the final response
                // that the call returns.
                Response originalResponse = chain.proceed(request);
                Headers headers = originalResponse.headers();
                if (headerListener != null) {
                    headerListener.onHeadersReceived(headers, taskId);
                }
                if (originalResponse.body() != null) {
                    long length = originalResponse.body().contentLength();
                    // This leads to checkDownloadSize, which may cancel the task; the response is
                    // still wrapped and returned below.
                    progressListener.onLength(length, taskId);
                }

                // Wrapping here makes every read done later in onResponse pass through the
                // progress counting.
                return originalResponse
                        .newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(),
                                progressListener, taskId))
                        .build();
            }
        };
        OkHttpClient newClient = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build();
        return newClient;
    }

    /**
     * Compares the declared length with the 52,428,800-byte cap. When it is over the cap, the
     * task is quit and the failure goes to the download callback.
     */
    private void checkDownloadSize(long totalSize, long taskId, JSCallback callback) {
        // A length of -1, which OkHttp reports when it is unknown, passes this check; the write
        // loop in onResponse then enforces the cap.
        if (totalSize > MAX_DOWNLOAD_SIZE) {
            FastLogUtils.d(TAG, "The size of the downloaded file is up to the limit, downTaskId" +
                    " = " +
                    taskId);

            // Cancels the calls tagged with this id and drops both of its callbacks before the
            // failure is reported.
            quitDownload(taskId);
            Map<String, Object> result = new HashMap<>();
            result.put("errMsg", "The size of the downloaded file is up to the limit.");
            callback.invoke(Result.builder().fail(result));
        }
    }

    /**
     * Get ContentType value by response
     *
     * @param response OkHttp response
     * @return the value of Key "ContentType" in the response header
     */
    private String getContentType(Response response) {
        final Set<String> headerNames = response.headers().names();
        for (final String headerName : headerNames) {
            // Header names are compared case-insensitively. The value is lowercased with any
            // parameters kept, so "Text/HTML; charset=UTF-8" becomes "text/html; charset=utf-8".
            if ("content-type".equalsIgnoreCase(headerName)) {
                return response.header(headerName).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * Get the file path the file which is to download to
     */
    private String getDownloadFilePath() {
        String appId = null;
        // Only a FastSdkInstance carries the package name that names the per-app folder.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            appId = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // Resolves to <external files>/fastappEngine/<package>/Download. The platform gives null
        // when external storage is unavailable.
        File fileDir = mWXSDKInstance.getContext().getExternalFilesDir(FASTAPP_DIR + File.separator
                + appId + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if (fileDir == null) {
            return null;
        }
        String ret = null;
        // An unwritable folder yields null, the same as a missing one.
        if (fileDir.canWrite()) {
            try {
                ret = fileDir.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e(TAG, e.toString());
            }
            FastLogUtils.d(TAG, "downloadFileCopy: dstPath=" + ret);
        }
        return ret;
    }

    /**
     * Get file name from mime-type
     */
    private String getFileNameFromMimeType(String mimeType) {
        String type = mimeType.toLowerCase(Locale.ROOT);
        // The platform map is tried first, and the switch covers types it may not know. A type
        // with parameters, such as "text/html; charset=utf-8", matches neither and gives null.
        String fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (TextUtils.isEmpty(fileType)) {
            switch (type) {
                case "image/jpeg":
                    fileType = "jpg";
                    break;
                case "audio/mp4":
                    fileType = "mp4";
                    break;
                case "audio/silk":
                    fileType = "silk";
                    break;
                case "audio/mp3":
                    fileType = "mp3";
                    break;
                case "application/json":
                    fileType = "json";
                    break;
                default:
                    FastLogUtils.e(TAG, "UnSupport mimeType = " + mimeType);
                    break;
            }
        }

        if (!TextUtils.isEmpty(fileType)) {
            StringBuilder result = new StringBuilder();
            // Elapsed nanoseconds keep names distinct across downloads; for example, "image/png"
            // gives something like "8123456789.png".
            result.append(SystemClock.elapsedRealtimeNanos()).append(".").append(fileType);
            return result.toString();
        } else {
            return null;
        }
    }

    /**
     * Get the name which is to download the file to
     *
     * @param response OkHttp response
     * @param url      the url which input by the user
     * @return the name which is to download the file to
     */
    private String getHeaderFileName(Response response, String url) {
        String fileName = null;
        // 1. Generate the file name from the HTTP response headers or the url

        // Obtain content-Disposition field in HTTP response headers
        String contentDisposition = response.header("Content-Disposition");

        // Obtain content-Type field in HTTP response headers
        String contentType = getContentType(response);
        // Order of choice: the Content-Disposition file name, then a name derived from
        // Content-Type, then the extension of the URL, and finally bare nanoseconds.
        if (!TextUtils.isEmpty(contentDisposition)) {
            // Generate file name by content-disposition field in HTTP response headers
            fileName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
            // Keep only the last path segment so the name cannot leave the download folder
            fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        } else if (!TextUtils.isEmpty(contentType)) {
            // Generate file name by content-type field in HTTP response headers
            fileName = getFileNameFromMimeType(contentType);
        } else {
            // Generate file name by url input by the user
            String urlPath = url.split("[?#]", 2)[0];
            String fileHeader = urlPath.substring(urlPath.lastIndexOf("/") + 1);
            if (fileHeader.contains(".")) {
                String[] split = fileHeader.split("\\.");
                // A segment made only of dots, such as ".", splits into an empty array, so no
                // extension is taken.
                if (split.length != 0) {
                    fileName = SystemClock.elapsedRealtimeNanos() + "."
                            + split[split.length - 1];
                }
            }
        }

        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // 2. Otherwise use the elapsed realtime in nanoseconds as the file name
        return String.valueOf(SystemClock.elapsedRealtimeNanos());
    }

    private InputStream getInputStreamFromResponse(Response response) {
        // Non-2xx responses and missing bodies give null, so their content is never written.
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            }
        }
        return null;
    }

    private Request getRequest(String url, JSONObject header, long downTaskId) {
        Request.Builder requestBuilder = new Request.Builder();
        // The tag carries the task id, so quitDownload can find this call among the dispatcher's
        // calls.
        requestBuilder.url(url).tag(downTaskId);
        final String userAgentFromConfig = new UserAgentProvider().getUserAgent(mWXSDKInstance);
        boolean isHeaderContainUserAgent = false;
        if (header != null) {
            Set<String> keySet = header.keySet();
            for (String key : keySet) {
                // Entries with a null key or value are skipped; the remaining values are sent as
                // strings.
                if (key == null || header.get(key) == null) {
                    continue;
                }
                if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                    isHeaderContainUserAgent = true;
                }
                requestBuilder.addHeader(key, header.getString(key));
            }
        }
        // If the caller does not pass user-agent, the user-agent from the config is used
        if (!isHeaderContainUserAgent) {
            requestBuilder.addHeader(KEY_USER_AGENT, userAgentFromConfig);
        }

        return requestBuilder.build();
    }

    private void handleDownloadFail(JSCallback callback, String detail) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("errMsg", detail);
        callback.invoke(Result.builder().fail(result));
    }

    /**
     * Sends the response headers to the callback registered for this task, if there is one; the
     * entry stays in the map afterwards.
     */
    private void headerReceiveCallBack(Headers headers, long taskId) {
        JSCallback jsCallback = headerRcvCallbackMap.get(taskId);
        if (jsCallback == null) {
            return;
        }

        Map<String, Object> callbackData = new WXHashMap<>();
        if (headers != null) {
            JSONObject jsonHead = new JSONObject();
            Set<String> heads = new HashSet<>();
            for (int i = 0, size = headers.size(); i < size; i++) {
                String key = headers.name(i);
                // A name seen three or more times is merged only once. For example, two Set-Cookie
                // headers: the first is put as a string, the second finds the key and replaces it
                // with the list of both values, and any further ones are skipped.
                if (heads.contains(key)) {
                    continue;
                }
                if (jsonHead.containsKey(key)) {
                    heads.add(key);
                    jsonHead.put(key, headers.values(key));
                } else {
                    jsonHead.put(key, headers.value(i));
                }
            }
            callbackData.put(KEY_HEADER, jsonHead);
        }
        // Keep-alive invocation leaves the JS callback usable for later calls.
        jsCallback.invokeAndKeepAlive(Result.builder().callback(callbackData));
    }

    private boolean isValidFilePath(String filePath) {
        // Rejects any path containing "./", "../", "..\" or "%00"; since "../" contains "./", the
        // first test alone already covers it.
        return !filePath.contains("./") && !filePath.contains("../")
                && !filePath.contains("..\\") && !filePath.contains("%00");
    }

    private boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.trim().isEmpty()
                && (url.trim().toLowerCase(Locale.US).startsWith("http://")
                || url.trim().toLowerCase(Locale.US).startsWith("https://"));
    }

    /**
     * Cancels the queued and running calls tagged with this id through the shared dispatcher;
     * OkHttp then reports each cancelled call to onFailure. Both callback entries for the id are
     * removed.
     */
    private void quitDownload(long downloadID) {
        FastLogUtils.d(TAG, "Receive abort request, downloadID" + downloadID);
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() != null && downloadID == (long) call.request().tag()) {
                FastLogUtils.d(TAG,
                        "Download abort in queue, ID:" + downloadID);
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (downloadID == (long) call.request().tag()) {
                FastLogUtils.d(TAG,
                        "Download abort in running queue, ID:" + downloadID);
                call.cancel();
            }
        }
        downloadCallBack.remove(downloadID);
        headerRcvCallbackMap.remove(downloadID);
    }

    public static void setClient(OkHttpClient mClient) {
        client = mClient;
    }

    public static void setDownloadTaskId(long id) {
        downloadTaskId = id;
    }

    private void updateProcessFromCallBack(long taskId, long totalBytesWritten, long totalBytesExpectedToWrite, boolean isDone) {
        // The entry is absent when no progress callback was registered, or after an earlier
        // completion or an off call removed it.
        JSCallback jsCallback = downloadCallBack.get(taskId);
        if (jsCallback == null) {
            return;
        }

        // Integer percentage: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99. So 100 is
        // reached only when the written total equals the expected total; an empty body (0 of 0)
        // gives 100.
        long progress = totalBytesExpectedToWrite == 0 ? 100 : totalBytesWritten * 100 / totalBytesExpectedToWrite;
        // Reaching 100 marks completion even before the reader has reported the end of the stream.
        if (progress == 100) {
            isDone = true;
        }
        JSONObject returnObj = new JSONObject();
        returnObj.put(DownloadTaskManager.PROGRESS, progress);
        returnObj.put(DownloadTaskManager.TOTALBYTESWRITTEN, totalBytesWritten);
        returnObj.put(DownloadTaskManager.TOTALBYTESEXPECTEDTOWRITE,
                totalBytesExpectedToWrite);
        // On completion the callback is invoked and removed, so later reads for this id find no
        // entry; the keep-alive invocation below still runs for this call.
        if (isDone) {
            jsCallback.invoke(Result.builder().callback(returnObj));
            downloadCallBack.remove(taskId);
        }
        jsCallback.invokeAndKeepAlive(Result.builder().callback(returnObj));
    }

    @JSMethod(uiThread = false)
    public void abort(JSONObject options) {
        // Without an id the task with id 0 is aborted.
        long downloadID = 0;
        if (options.containsKey(DOWNLOAD_ID)) {
            downloadID = options.getLong(DOWNLOAD_ID);
            quitDownload(downloadID);
        } else {
            quitDownload(downloadID);
        }
    }

    @Override
    public void destroy() {
        // Only queued calls carrying a tag are cancelled, while every running call on the shared
        // dispatcher is, including those started by other module instances. Both callback maps are
        // then cleared for all tasks.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() != null) {
                FastLogUtils.d(TAG, "Download abort in queue");
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            FastLogUtils.d(TAG, "Download abort in running queue");
            call.cancel();
        }
        downloadCallBack.clear();
        headerRcvCallbackMap.clear();
    }

    @JSMethod(uiThread = false)
    public String download(Object options, final JSCallback callback) {
        // The options are converted to a JSON object before any field is read.
        final JSONObject params = CommonUtils.castTo(
                options, JSONObject.class, false);
        String url = params.getString(KEY_URL);
        if (!isValidUrl(url)) {
            handleDownloadFail(callback, "input url is invalid");
            return String.valueOf(-1);
        }
        String saveDir = params.getString(KEY_FILEPATH);
        JSONObject header = params.getJSONObject(KEY_HEADER);
        int timeout = 10000;
        if (params.containsKey(KEY_TIMEOUT)) {
            timeout = params.getInteger(KEY_TIMEOUT);
        }
        boolean setExternal = true;
        // Zero and negative values also fall back to the 10-second default.
        if (timeout <= 200) {
            timeout = 10000;
        }

        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.e("mWXSDKInstance can not cast to FastSDKInstance");
            handleDownloadFail(callback, "mWXSDKInstance can not cast to FastSDKInstance");
            return String.valueOf(-1);
        }
        FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        String dirName = null;
        // With no directory given, the per-app folder is used and the result reports tempFilePath;
        // a given directory is checked for traversal and then mapped to a real path.
        if (TextUtils.isEmpty(saveDir)) {
            dirName = getDownloadFilePath();
            setExternal = false;
        } else {
            if (!isValidFilePath(saveDir)) {
                FastLogUtils.d("File path contain ../, not permit");
                handleDownloadFail(callback, "File path contain ../, not permit");
                return String.valueOf(-1);
            }
            dirName = FileUriUtils.transformToPath(
                    fastSdkInstance, saveDir);
        }

        // Final copies are needed by the anonymous listener and callback classes below.
        final String finalSaveDir = dirName;
        final boolean isSetExternal = setExternal;
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long totalBytesWritten, long totalBytesExpectedToWrite,
                                   boolean isDone, long taskID) {
                // The guard keeps the log's division away from zero and unknown lengths;
                // updateProcessFromCallBack handles those cases itself.
                if (totalBytesExpectedToWrite > 0) {
                    FastLogUtils.i("TAG", 100 * totalBytesWritten / totalBytesExpectedToWrite
                            + "% done");
                }
                updateProcessFromCallBack(taskID, totalBytesWritten, totalBytesExpectedToWrite, isDone);
            }

            @Override
            public void onLength(long contentLength, long taskID) {
                // A declared length over the cap cancels the task and fails the download callback.
                checkDownloadSize(contentLength, taskID, callback);
            }
        };
        HeaderReceiveListener headerReceiveListener = new HeaderReceiveListener() {
            @Override
            public void onHeadersReceived(Headers headers, long taskID) {
                headerReceiveCallBack(headers, taskID);
            }
        };
        // Runs on an OkHttp thread once the request completes, fails, or is cancelled.
        Callback callBack = new Callback() {

            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                FastLogUtils.e("TAG", "download file error: " + e.getMessage());
                Map<String, Object> result = new HashMap<>();
                result.put("errMsg", e.getMessage());
                // Cancellations by abort, destroy or the size check also arrive here.
                callback.invoke(Result.builder().fail(result));
            }

            @Override
            public void onResponse(@NonNull Call call,
                                   @NonNull Response response) {
                Map<String, Object> resultMap = new HashMap<>();
                InputStream inputStream = null;
                FileOutputStream out = null;
                BufferedInputStream bufferedInputStream = null;
                String ret;
                try {

                    // The target directory is created on demand; the result of mkdirs is only
                    // logged.
                    File dir = new File(finalSaveDir);
                    if (!dir.exists()) {
                        boolean folder = dir.mkdirs();
                        FastLogUtils.d("DownloadTaskManager", "folder mkdirs: " + folder);
                    }
                    ret = finalSaveDir + File.separator + getHeaderFileName(response, url);
                    File file = new File(ret);
                    inputStream = getInputStreamFromResponse(response);
                    bufferedInputStream = new BufferedInputStream(inputStream);
                    out = new FileOutputStream(file.getCanonicalPath());
                    FastLogUtils.d("DownloadTaskManager", "get ret path :" + ret);
                    byte[] buff = new byte[10240];
                    int len;
                    long totalWritten = 0;
                    while ((len = bufferedInputStream.read(buff)) != -1) {
                        totalWritten += len;
                        // The cap is 52,428,800 bytes. The chunk that pushes the total past it
                        // closes and deletes the partial file and throws, which the catch block
                        // reports; this covers bodies with no declared length.
                        if (totalWritten > MAX_DOWNLOAD_SIZE) {
                            out.close();
                            if (!file.delete()) {
                                FastLogUtils.d(TAG, "delete partial download file failed");
                            }
                            throw new IOException("The size of the downloaded file is up to the limit.");
                        }
                        out.write(buff, 0, len);
                    }
                    FastLogUtils.d(TAG, "save download file success:" + ret);
                    out.flush();
                    out.close();
                    bufferedInputStream.close();
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "save download file error:" + e.getMessage());
                    handleDownloadFail(callback, e.getMessage());
                    return;
                } finally {
                    // Both streams are closed again quietly, which covers the paths where an
                    // exception skipped the closes above.
                    StreamUtils.closeQuietly(out);
                    StreamUtils.closeQuietly(bufferedInputStream);
                }
                // The saved path is turned into an internal URI for JavaScript; a null result
                // fails the download even though the file was written.
                String filePath = FileUriUtils.toInternalUri(
                        fastSdkInstance.getCallbackHelper(), ret);
                if (filePath == null) {
                    resultMap.put("errMsg", "trans to internal path fail");
                    callback.invoke(Result.builder().fail(resultMap));
                    return;
                }
                // The result key records whether the caller chose the directory.
                resultMap.put(isSetExternal ? FILEPATH : TEMP_FILEPATH, filePath);
                resultMap.put("statusCode", response.code());
                Headers headers = response.headers();
                if (headers != null) {
                    JSONObject header = new JSONObject();
                    Set<String> heads = new HashSet<>();
                    // Repeated header names are merged into lists, as in headerReceiveCallBack.
                    for (int i = 0, size = headers.size(); i < size; i++) {
                        String key = headers.name(i);
                        if (heads.contains(key)) {
                            continue;
                        }
                        if (header.containsKey(key)) {
                            heads.add(key);
                            header.put(key, headers.values(key));
                        } else {
                            header.put(key, headers.value(i));
                        }
                    }
                    resultMap.put(KEY_HEADERS, header);
                }
                callback.invoke(Result.builder().success(resultMap));
            }
        };

        // The current counter value becomes both the interceptor's id and the request tag. For
        // example, with the counter at 4, task 4 is enqueued, the counter moves to 5, and "4" is
        // returned. Calls that fail early return "-1" and use no id.
        OkHttpClient client = addClientParams(DownloadTaskManager.client, progressListener, timeout, headerReceiveListener, downloadTaskId);
        Request req = getRequest(url, header, downloadTaskId);
        Call call = client.newCall(req);
        call.enqueue(callBack);
        setDownloadTaskId(downloadTaskId + 1);
        return String.valueOf(downloadTaskId - 1);
    }

    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSONObject object, JSCallback callback) {
        // A missing id means task 0.
        long downloadTaskID = 0;
        if (object.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = object.getLong(DOWNLOAD_ID);
        }

        FastLogUtils.d(TAG, "offProgressUpdate Receive downloadTaskID id:" + downloadTaskID);

        JSCallback jsCallback = downloadCallBack.get(downloadTaskID);
        if (jsCallback != null) {
            // Removing the entry stops progress reports for the task; the caller's callback is
            // then answered with an empty result.
            downloadCallBack.remove(downloadTaskID);
        }
        callback.invoke(Result.builder().callback());
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject object, JSCallback callback) {
        long downloadTaskID = 0;
        if (object.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = object.getLong(DOWNLOAD_ID);
        }

        FastLogUtils.d(TAG, "offHeadersReceived Receive downloadTaskID id:" + downloadTaskID);
        JSCallback jsCallback = headerRcvCallbackMap.get(downloadTaskID);
        if (jsCallback != null) {
            // Removing the entry stops header reports for the task.
            headerRcvCallbackMap.remove(downloadTaskID);
        }
        callback.invoke(Result.builder().callback());
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject object, JSCallback callback) {
        long downloadTaskID = 0;
        if (object.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = object.getLong(DOWNLOAD_ID);
        }

        FastLogUtils.d(TAG, "onHeadersReceived Receive downloadTaskID id:" + downloadTaskID);

        JSCallback jsCallback = headerRcvCallbackMap.get(downloadTaskID);
        // Any earlier callback for the id is replaced, and the new one stays until an off call,
        // quitDownload or destroy removes it.
        if (jsCallback != null) {
            headerRcvCallbackMap.remove(downloadTaskID);
        }
        headerRcvCallbackMap.put(downloadTaskID, callback);
    }

    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSONObject object, JSCallback callback) {
        long downloadTaskID = 0;
        if (object.containsKey(DOWNLOAD_ID)) {
            downloadTaskID = object.getLong(DOWNLOAD_ID);
        }

        FastLogUtils.d(TAG, "onProgressUpdate Receive downloadTaskID id:" + downloadTaskID);

        JSCallback jsCallback = downloadCallBack.get(downloadTaskID);
        // Any earlier progress callback for the id is replaced; updateProcessFromCallBack removes
        // it itself once the task completes.
        if (jsCallback != null) {
            downloadCallBack.remove(downloadTaskID);
        }
        downloadCallBack.put(downloadTaskID, callback);
    }
}
