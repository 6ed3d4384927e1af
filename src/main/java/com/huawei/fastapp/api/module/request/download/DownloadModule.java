/*
 * Downloads one URL into the page's app-specific external download directory and reports the
 * outcome to script callbacks. The constructor builds an OkHttp client and immediately calls
 * startDownload, which resolves the directory and enqueues a call on a derived client whose
 * interceptor reports headers and wraps the body so each read reports progress. onResponse picks a
 * file name, confines it to the directory, copies the body and returns the file's internal URI,
 * status code and headers. mCall is shared with abort and destroy, which cancel it.
 */
package com.huawei.fastapp.api.module.request.download;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.account.UserAgentProvider;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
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
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "DownloadModule";

    private static final String KEY_FILEPATH = "filePath";

    private static final String KEY_HEADERS = "header";

    private static final String KEY_USER_AGENT = "user-agent";

    private static final String STATUS_CODE = "statusCode";

    private static final String PROGRESS = "progress";

    private static final String TOTAL_BYTES_WRITTEN = "totalBytesWritten";

    private static final String TOTAL_BYTES_EXPECTED_TO_WRITE = "totalBytesExpectedToWrite";

    /**
     * Matches an attachment disposition and captures the name in group 3, with group 2 holding an
     * optional opening quote that must close it; for attachment; filename="report.pdf" group 3 is
     * report.pdf, and a prefix as in filename*=UTF-8''name.txt is skipped, giving name.txt.
     */
    private static final String CONTENT_DISPOSITION_REGEX =
            "attachment;\\s*filename[^;\\n]*=(UTF-\\d['\"]*)?(\"?)((['\"]).*?[.]$\\2|[^;\\n]*)\\2.*?";

    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile(CONTENT_DISPOSITION_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Stays null when the download directory cannot be resolved, so abort then only logs.
     */
    private Call mCall;

    private final OkHttpClient client;

    private final DownloadParams mBean;

    /**
     * Single script listeners for progress and header events, swapped by the on/off methods and
     * read on OkHttp's worker thread.
     */
    private JSCallback mDownloadProgressCallBack;

    private JSCallback mDownloadHeaderReceiveCallback;

    public DownloadModule(DownloadParams param) {
        mBean = param;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientConfigurer.configure(builder);
        client = builder.build();
        startDownload();
    }

    @JSMethod(uiThread = false)
    public void abort() {
        // Cancelling before a response arrives makes OkHttp call onFailure, reported with code
        // 200; once the body is being copied the read fails instead and is reported with code 300.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        } else {
            FastLogUtils.e(TAG, "No requests are being sent.");
        }
    }

    @Override
    public void destroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    /**
     * Applies the parameter timeout as the connect timeout only. The interceptor reports headers
     * before the body is read and swaps in a ProgressResponseBody, so onResponse's copy loop
     * drives onProgressUpdate.
     */
    private OkHttpClient addClientParams() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                Headers headers = originalResponse.headers();
                onHeaderReceived(headers);
                ResponseBody wrapperBody = new ProgressResponseBody(originalResponse.body(),
                        new ProgressResponseBody.ProgressListener() {
                            @Override
                            public void onProgress(long totalBytesRead, long wholeBytes, boolean done) {
                                onProgressUpdate(totalBytesRead, wholeBytes, done);
                            }
                        });
                return originalResponse.newBuilder().body(wrapperBody).build();
            }
        };
        return client.newBuilder()
                .connectTimeout(mBean.timeout, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor).build();
    }

    /**
     * startDownload passes 300 for local directory and file problems and 200 for transport
     * failures.
     */
    private void handleDownloadFail(String msg, int errCode) {
        if (mBean.callback == null) {
            return;
        }
        Map<String, Object> errorData = new HashMap<>();
        errorData.put("errMsg", msg);
        mBean.callback.invoke(Result.builder().fail(errorData, errCode));
    }

    private Request getRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(mBean.url);
        boolean isUAAdded = false;

        JSONObject requestHeaders = mBean.headers;
        // Null keys or values are skipped; a caller header named user-agent in any letter case
        // suppresses the default agent added below.
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                if (key == null || mBean.headers.get(key) == null) {
                    continue;
                }
                if (KEY_USER_AGENT.equalsIgnoreCase(key)) {
                    isUAAdded = true;
                }
                requestBuilder.addHeader(key, mBean.headers.getString(key));
            }
        }

        // if no user agent was add, add it
        if (!isUAAdded) {
            requestBuilder.addHeader(KEY_USER_AGENT, new UserAgentProvider().getUserAgent(mBean.instance));
        }

        return requestBuilder.build();
    }

    /**
     * Returns the canonical path of the external files directory fastappEngine/<package>/Download,
     * or null when the instance is not a FastSdkInstance, the package name is empty, no directory
     * is given, it is not writable or its canonical path cannot be read. The canonical form
     * matters because isInsideDir compares it with canonical file paths.
     */
    private String getDownloadFilePath() {
        String packageName = null;
        if (mBean.instance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mBean.instance).getPageConfig().getPackageName();
        }

        String dataDirPath = null;
        String fastAppDownloadPath = "fastappEngine" + File.separator
                + packageName + File.separator + Environment.DIRECTORY_DOWNLOADS;

        if (TextUtils.isEmpty(packageName)) {
            return dataDirPath;
        }

        File destDir = mBean.instance.getContext().getExternalFilesDir(fastAppDownloadPath);
        if (destDir == null) {
            return dataDirPath;
        }
        if (destDir.canWrite()) {
            try {
                dataDirPath = destDir.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.e(TAG, "appData get path exception:" + e.getMessage());
            }
            FastLogUtils.d(TAG, "downloadFileCopy: dstPath=" + dataDirPath);
        }

        return dataDirPath;
    }

    /**
     * Returns null for a missing header or one without an attachment part, so inline;
     * filename=a.txt gives null.
     */
    private String getFileNameFromHeaderDescription(String headersDesc) {
        if (TextUtils.isEmpty(headersDesc)) {
            return null;
        }

        String description = null;
        try {
            Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(headersDesc);
            if (matcher.find()) {
                description = matcher.group(3); // Group 3 is the file name according to the pattern.
            }
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            FastLogUtils.d(TAG, "Cannot parse the header.");
        }

        return description;
    }

    /**
     * Names are compared ignoring case and the value is lower-cased, so Content-Type: Image/JPEG
     * yields image/jpeg; null when absent.
     */
    private String getContentType(Response response) {
        Headers headers = response.headers();
        for (String key : headers.names()) {
            if ("content-type".equalsIgnoreCase(key)) {
                return response.header(key).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * The canonical path must start with dir plus a separator, so names resolving through .. or
     * links out of dir fail, as does dir itself.
     */
    private static boolean isInsideDir(File file, String dir) {
        try {
            return file.getCanonicalPath().startsWith(dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null for a non-2xx response or a missing body; the BufferedInputStream built on null
     * then throws an IOException on its first read, which startDownload reports with code 300.
     */
    private InputStream getInputStreamFromResponse(Response response) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }

        ResponseBody body = response.body();
        if (body != null) {
            return body.byteStream();
        }

        return null;
    }

    /**
     * Parameters after ';' are dropped before the platform lookup, so text/plain; charset=utf-8 is
     * looked up as text/plain, and a few types are mapped by hand when the lookup fails. The name
     * is the elapsed-realtime nanosecond count plus the extension, or null when none is found.
     */
    private String getFileNameFromMimeType(String contentType) {
        String mimeType = contentType.toLowerCase(Locale.US);
        int paramStart = mimeType.indexOf(';');
        if (paramStart != -1) {
            mimeType = mimeType.substring(0, paramStart).trim();
        }
        String mimeTypeWithoutExtraInfo = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

        if (TextUtils.isEmpty(mimeTypeWithoutExtraInfo)) {
            String fileNameExtend = null;
            switch (mimeType) {
                case "audio/silk":
                    fileNameExtend = "silk";
                    break;
                case "audio/mp3":
                    fileNameExtend = "mp3";
                    break;
                case "audio/mp4":
                    fileNameExtend = "mp4";
                    break;
                case "image/jpeg":
                    fileNameExtend = "jpg";
                    break;
                case "application/json":
                    fileNameExtend = "json";
                    break;
                default:
                    FastLogUtils.e(TAG, "UnSupport mimeType = " + contentType);
                    break;
            }

            mimeTypeWithoutExtraInfo = fileNameExtend;
        }

        if (!TextUtils.isEmpty(mimeTypeWithoutExtraInfo)) {
            return SystemClock.elapsedRealtimeNanos() + "." + mimeTypeWithoutExtraInfo;
        }

        return null;
    }

    /**
     * Tries in order the disposition name cut to its last path segment, a timestamp with the
     * extension of the URL's last segment, a timestamp from the content type, then a bare
     * timestamp. For a URL path ending /files/b.tar.gz?x=1 the tail is b.tar.gz and the name
     * becomes <nanos>.gz.
     */
    private String getHeaderFileName(Response response, String fileUrl) {
        String contentDisposition = response.header("Content-Disposition");
        String contentType = getContentType(response);

        String fileName = getFileNameFromHeaderDescription(contentDisposition);
        if (!TextUtils.isEmpty(fileName)) {
            // keep only the last path segment so the server cannot write outside the download dir
            return new File(fileName).getName();
        }

        // Cutting at the first ? or # keeps query and fragment text out of the extension.
        String urlPath = fileUrl.split("[?#]", 2)[0];
        String urlTail = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        int pointPosition = urlTail.lastIndexOf(".");
        if (pointPosition != -1) {
            String fileNameExtends = urlTail.substring(pointPosition + 1);
            return SystemClock.elapsedRealtimeNanos() + "." + fileNameExtends;
        }

        if (!TextUtils.isEmpty(contentType)) {
            fileName = getFileNameFromMimeType(contentType);
        } else {
            fileName = String.valueOf(SystemClock.elapsedRealtimeNanos());
        }

        return fileName;
    }

    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSCallback jsCallback) {
        mDownloadProgressCallBack = jsCallback;
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSCallback jsCallback) {
        mDownloadHeaderReceiveCallback = jsCallback;
    }

    /**
     * Clears the listener whatever callback is passed.
     */
    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSCallback jsCallback) {
        mDownloadProgressCallBack = null;
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSCallback jsCallback) {
        mDownloadHeaderReceiveCallback = null;
    }

    /**
     * A name seen once maps to its single value; on its second occurrence the entry becomes the
     * list of all its values and the name is marked so later lines are skipped, so two Set-Cookie
     * lines a and b give ["a","b"]. invokeAndKeepAlive lets the listener fire again.
     */
    public void onHeaderReceived(Headers headers) {
        if (mDownloadHeaderReceiveCallback != null) {
            JSONObject map = new JSONObject();
            if (headers != null) {
                JSONObject header = new JSONObject();
                HashSet keySet = new HashSet();
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String key = headers.name(i);
                    if (!keySet.contains(key)) {
                        Object value = header.containsKey(key) ? headers.values(key) : headers.value(i);

                        if (header.containsKey(key)) {
                            keySet.add(key);
                        }
                        header.put(key, value);
                    }
                }
                map.put(KEY_HEADERS, header);
            }
            mDownloadHeaderReceiveCallback.invokeAndKeepAlive(map);
        }
    }

    /**
     * Integer division of bytes read by the body's content length, forced to 100 once the source
     * reports completion; 2500 of 10000 bytes gives 25.
     */
    public void onProgressUpdate(long totalBytesRead, long wholeBytes, boolean done) {
        if (mDownloadProgressCallBack != null) {
            long percent = done ? 100 : 100 * totalBytesRead / wholeBytes;
            Map<String, Object> progress = new HashMap<>();
            progress.put(PROGRESS, percent);
            progress.put(TOTAL_BYTES_WRITTEN, totalBytesRead);
            progress.put(TOTAL_BYTES_EXPECTED_TO_WRITE, wholeBytes);
            mDownloadProgressCallBack.invokeAndKeepAlive(progress);
        }
    }

    /**
     * The directory is resolved before any network work, so an unusable one fails at once with
     * code 300 and no call is made.
     */
    public void startDownload() {
        final String downloadDir = getDownloadFilePath();
        if (downloadDir == null) {
            handleDownloadFail("Cannot create download dir.", 300);
            return;
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                FastLogUtils.e("TAG", "download file error: " + e.getMessage());
                handleDownloadFail(e.getMessage(), 200);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                Map<String, Object> downloadResponse = new HashMap<>();
                File dirPath = new File(downloadDir);
                if (!dirPath.exists()) {
                    if (!dirPath.mkdirs()) {
                        handleDownloadFail("create download file failed.", 300);
                        return;
                    }
                }

                String filenameWithDir;
                // priority: 1 mBean.fileName -> 2 getHeaderFileName
                if (!TextUtils.isEmpty(mBean.fileName)) {
                    // A script-supplied name has passed the factory's check; both branches still
                    // go through the containment test below.
                    filenameWithDir = downloadDir + File.separator + mBean.fileName;
                } else {
                    filenameWithDir = downloadDir + File.separator + getHeaderFileName(response, mBean.url);
                }

                File file = new File(filenameWithDir);
                // Names resolving outside downloadDir end here with code 300 before any file is
                // opened.
                if (!isInsideDir(file, downloadDir)) {
                    handleDownloadFail("invalid file name.", 300);
                    return;
                }
                // Opening the output stream creates or truncates the file before the first read,
                // and each read on the wrapped body fires a progress event.
                try (InputStream is = getInputStreamFromResponse(response);
                         BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                         FileOutputStream fileOutputStream = new FileOutputStream(file.getCanonicalPath());) {
                    byte[] data = new byte[10240];
                    int read;
                    while ((read = bufferedInputStream.read(data)) != -1) {
                        fileOutputStream.write(data, 0, read);
                    }
                    fileOutputStream.flush();
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "save download file error:" + e.getMessage());
                    handleDownloadFail(e.getMessage(), 300);
                    return;
                }

                // The internal URI is built from a FastSdkInstance's callback helper, so only that
                // type gets a success callback; getDownloadFilePath already requires it.
                if (mBean.instance instanceof FastSdkInstance) {
                    String internalUri = FileUriUtils.toInternalUri(((FastSdkInstance) mBean.instance).getCallbackHelper(),
                            filenameWithDir);
                    if (internalUri == null) {
                        handleDownloadFail("trans to internal path fail", 300);
                        return;
                    }
                    downloadResponse.put(KEY_FILEPATH, internalUri);
                    // Always a 2xx code here, since an unsuccessful response fails in the copy
                    // step.
                    downloadResponse.put(STATUS_CODE, response.code());
                    Headers headers = response.headers();

                    JSONObject header = new JSONObject();
                    HashSet keySet = new HashSet();
                    for (int i = 0, size = headers.size(); i < size; i++) {
                        String key = headers.name(i);
                        if (!keySet.contains(key)) {
                            Object value = header.containsKey(key) ? headers.values(key) : headers.value(i);

                            if (header.containsKey(key)) {
                                keySet.add(key);
                            }
                            header.put(key, value);
                        }
                    }
                    downloadResponse.put(KEY_HEADERS, header);

                    if (mBean.callback != null) {
                        mBean.callback.invoke(Result.builder().success(downloadResponse));
                    }
                }
            }
        };

        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        mCall = addClientParams().newCall(getRequest());
        mCall.enqueue(callback);
    }
}
