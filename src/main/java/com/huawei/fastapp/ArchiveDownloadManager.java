/*
 * Copies an archive from an already-received HTTP response into a file named by the current time
 * under the app files directory. It reports the outcome as the integer passed to
 * ArchiveInfo.setSize: 0 for success with the file attached, 1 for a non-success response, 5 for a
 * size-limit or hash failure, and 6 for socket or I/O errors. Bytes already held in the result
 * body are written first, then the stream is copied in 2048-byte chunks. A 404, a hash mismatch
 * and some network errors first ask the callback to retry through parseResult, and a successful
 * retry result is returned instead.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import okhttp3.Response;

public class ArchiveDownloadManager {
    private static final int BUFFER_SIZE = 2048;
    /**
     * Created eagerly at class load, and the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ArchiveDownloadManager INSTANCE = new ArchiveDownloadManager();

    private ArchiveDownloadManager() {
    }

    /**
     * Hashes the whole file with SHA-256 and compares it to the expected hex string ignoring case,
     * so uppercase and lowercase digests both match.
     */
    private boolean checkFileHash(File file, String hashValue) {
        return FileUriUtils.computeSha256(file).equalsIgnoreCase(hashValue);
    }

    public static ArchiveDownloadManager getInstance() {
        return INSTANCE;
    }

    public ArchiveInfo download(HttpResult result, final Context context) {
        RetryDownloadCallback<ArchiveInfo> callback = new RetryDownloadCallback<ArchiveInfo>(context) {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public ArchiveInfo onRedirect(String url) {
                // The redirect target overwrites the result's URL before download is re-entered
                // with this same callback.
                result.setUrl(url);
                return ArchiveDownloadManager.this.download(result, this.context, this);
            }
        };
        // parseResult retries against callback.url, so it has to be seeded here before the first
        // download.
        callback.url = result.getUrl();
        return download(result, context, callback);
    }

    public ArchiveInfo download(HttpResult result, Context context, RetryDownloadCallback<ArchiveInfo> callback) {
        TraceCompat.beginSection("downloadSync");
        ArchiveInfo archiveInfo = new ArchiveInfo();
        File file = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            LoadProfiler.getInstance().downloadResponseTime = System.currentTimeMillis();
            Response response = result.getResponse();
            if (!response.isSuccessful()) {
                HbsLogger.logError("fast-DownloadManager server response code is not 200,code is " + response.code());
                if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    ArchiveInfo parseResult = parseResult(callback, callback.url, "response HTTP_NOT_FOUND.");
                    if (parseResult != null) {
                        return parseResult;
                    }
                }
                // Reached for any non-success code, and for a 404 whose retry did not succeed.
                archiveInfo.setSize(1);
                return archiveInfo;
            }
            inputStream = response.body().byteStream();
            // A length of -1 for an unknown size passes this check, but the loop below still
            // enforces the cap held in result.getCode().
            if (response.body().contentLength() > result.getCode()) {
                HbsLogger.logError("the connect contentLength is larger than the MAX_APP_PACKAGE_SIZE");
                archiveInfo.setSize(5);
                return archiveInfo;
            }
            File fileParent = context.getFilesDir();
            file = new File(fileParent, "" + System.currentTimeMillis());
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            fileOutputStream.write(result.getBody());
            int contentLenth = result.getBody().length;
            int read = inputStream.read(buffer);
            while (read != -1) {
                // The count is checked before the chunk is added and against the cap minus one
                // buffer, so it stops early: with a cap of 10240 and 8200 bytes counted, 8200 >
                // 8192 aborts even if the rest would fit.
                if (contentLenth > result.getCode() - BUFFER_SIZE) {
                    HbsLogger.logError("Package read data is larger than the MAX_APP_PACKAGE_SIZE " + (result.getCode() / 1024) + "KB");
                    archiveInfo.setSize(5);
                    fileOutputStream.close();
                    // already closed here, so it is not closed again below
                    fileOutputStream = null;
                    deleteFile(file);
                    return archiveInfo;
                }
                contentLenth += read;
                fileOutputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            LoadProfiler.getInstance().packSize = contentLenth;
            // The SHA-256 check runs only when the result reports success; otherwise the file is
            // accepted unchecked.
            if (result.isSuccess()) {
                if (checkFileHash(file, result.getMessage())) {
                    archiveInfo.setSize(0);
                    archiveInfo.setFile(file);
                    return archiveInfo;
                }
                HbsLogger.logError("fast-DownloadManager check file failed");
                ArchiveInfo parseResult = parseResult(callback, callback.url, "checked failed");
                if (parseResult != null) {
                    return parseResult;
                }
                deleteFile(file);
                archiveInfo.setSize(5);
                return archiveInfo;
            }
            archiveInfo.setSize(0);
            archiveInfo.setFile(file);
            return archiveInfo;
        } catch (SocketException e) {
            // SocketException extends IOException, so it must be caught ahead of the general
            // handler, and only its ConnectException subtype asks the callback to retry.
            if (e instanceof ConnectException) {
                HbsLogger.logError("fast-DownloadManager download error, error is socketException");
                ArchiveInfo parseResult = parseResult(callback, callback.url, e.getMessage());
                if (parseResult != null) {
                    return parseResult;
                }
            }
            deleteFile(file);
            archiveInfo.setSize(6);
            return archiveInfo;
        } catch (IOException e) {
            HbsLogger.logError("fast-DownloadManager download error, error is ioexception");
            if (e instanceof SSLException || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException) {
                ArchiveInfo parseResult = parseResult(callback, callback.url, e.getMessage());
                if (parseResult != null) {
                    return parseResult;
                }
            }
            deleteFile(file);
            archiveInfo.setSize(6);
            return archiveInfo;
        } finally {
            if (inputStream != null) {
                FileUtils.closeQuietly(inputStream, null);
            }
            if (fileOutputStream != null) {
                FileUtils.closeQuietly(null, fileOutputStream);
            }
            // Pairs with the beginSection at the top, so the trace section closes on every return
            // and exception path.
            TraceCompat.endSection();
        }
    }

    /**
     * The url argument is not read, and the retry always uses callback.url. A true Boolean under
     * "code" makes the map's "result" entry the answer; otherwise null tells the caller to fall
     * back.
     */
    public ArchiveInfo parseResult(RetryDownloadCallback<ArchiveInfo> callback, String url, String errorMsg) {
        HashMap<String, Object> resultMap = callback.retry(callback.url, errorMsg);
        if (((Boolean) resultMap.get("code")).booleanValue()) {
            return (ArchiveInfo) resultMap.get("result");
        }
        return null;
    }

    /**
     * Returns false for a null or already missing file instead of calling delete.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.delete();
    }
}
