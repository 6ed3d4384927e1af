/*
 * Finishes a download and reports it through DownloadResultListener.onResult with the request id,
 * a result code and a file path. A network package goes to the cache downloader, with an integrity
 * checker built from the request and the response that was already read. A local package is copied
 * byte for byte into the app's files directory. On failure the listener receives an empty or null
 * path; on success it receives the canonical path of the resulting file.
 */
package com.huawei.hbs2.framework.download;

import com.huawei.hbs2.framework.cache.CacheDownloader;
import com.huawei.hbs2.framework.cache.CacheablePackageIntegrityChecker;
import com.huawei.hbs2.framework.cache.DownloadResult;
import com.huawei.hbs2.framework.download.detect.UrlCheck;
import com.huawei.hbs2.framework.utils.Logger;
import com.huawei.hbs2.framework.utils.PerfStats;
import com.huawei.hbs2.framework.utils.TraceLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * 下载文件的公共方法类
 *
 */
public class DownloadHelper {
    private static final int BUFFER_SIZE = 1024;

    /**
     * 下载普通包
     *
     * @param mRequest 下载数据的实体类
     * @param response response
     * @param bodyByte url check bodyByte
     * @param listener 下载回调接口
     */
    public static void downloadNormal(
            DownloadRequest mRequest, Response response, byte[] bodyByte, DownloadResultListener listener) {
        // Without both singletons the method returns at once, so the listener is never called for
        // this request.
        if (PerfStats.getInstance() == null || CacheDownloader.getInstance() == null) {
            Logger.error("startDownload: instance is null");
            return;
        }
        TraceLog.beginSection("startDownloadFast");
        PerfStats.getInstance().mark("start normal download...");
        PerfStats.getInstance().downloadStartTime = System.currentTimeMillis();
        CacheablePackageIntegrityChecker checker = new CacheablePackageIntegrityChecker(
                mRequest.url, mRequest.useCache, mRequest.appVersion, response, bodyByte,
                mRequest.getCacheLimit());
        DownloadResult downResult = CacheDownloader.getInstance().download(checker, mRequest.context);
        boolean success = true;
        // A null result maps to code 5. Otherwise the downloader's own code is kept and passed to
        // the listener even when the download fails.
        int code = (downResult == null) ? 5 : downResult.getCode();
        if (downResult != null) {
            // 6: IO错误
            if (downResult.getCode() == 6) {
                success = false;
                Logger.error("download file failed IO_ERROR");
            }
            // Any nonzero code counts as failure, including 6, which was already flagged above.
            // Only code 0 can lead to success.
            if (downResult.getCode() != 0) {
                success = false;
                Logger.error("download file failed OTHER_ERROR");
            }
        }
        String filePath = "";
        if (success) {
            try {
                // A zero code with no file, or a file whose canonical path cannot be resolved, is
                // still a failure while code stays 0. In that case the listener gets 0 with an
                // empty path.
                if (downResult != null && downResult.getFile() != null) {
                    filePath = downResult.getFile().getCanonicalPath();
                } else {
                    success = false;
                    Logger.error("download file failed no File");
                }
            } catch (IOException exception) {
                success = false;
                Logger.error("download file failed no File!");
            }
        }
        PerfStats.getInstance().downloadEndTime = System.currentTimeMillis();
        if (downResult == null || !success) {
            // On failure, any file the downloader left behind is removed; a failed delete is only
            // logged.
            if (downResult != null && downResult.getFile() != null) {
                if (downResult.getFile().exists() && !downResult.getFile().delete()) {
                    Logger.error("download file failed to delete temp file!");
                }
            }
            Logger.error("download file failed, return error message");

            listener.onResult(mRequest.requestId, code, "");
        } else {
            listener.onResult(mRequest.requestId, downResult.getCode(), filePath);
        }
        TraceLog.endSection();
    }

    /**
     * 从本地路径拷贝包
     *
     * @param mRequest 下载数据的实体类
     * @param listener 下载回调接口
     */
    public static void downloadLocal(DownloadRequest mRequest, DownloadResultListener listener) {
        // The copy is named after the current millisecond count and placed inside the app's files
        // directory.
        String key = UrlCheck.getLocalPath(mRequest.url);
        File file = new File(key);
        File target = new File(mRequest.context.getFilesDir(), System.currentTimeMillis() + "");
        boolean isCopySuccess = copyFile(file, target);
        // A copy failure and a path failure both report code 6 with a null path; success reports 0
        // with the copy's canonical path.
        if (!isCopySuccess) {
            Logger.error("startLocalDownload, copyFile io exception");
            listener.onResult(mRequest.requestId, 6, null);
            return;
        }
        String fileDownLoadPath = "";
        try {
            fileDownLoadPath = target.getCanonicalFile().getPath();
        } catch (IOException exception) {
            Logger.error("startLocalDownload, copyFile io exception");
            listener.onResult(mRequest.requestId, 6, null);
            return;
        }
        listener.onResult(mRequest.requestId, 0, fileDownLoadPath);
    }

    /**
     * Copies source into target, creating or truncating target. Returns true only if every read
     * and write finished without IOException. A missing source returns false before any stream is
     * opened, and close failures are logged without changing the result.
     */
    private static boolean copyFile(File source, File target) {
        if (!source.exists()) {
            Logger.error("copyFile error: the source file is not exist");
            return false;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean result = false;
        try {
            inputStream = new FileInputStream(source);
            outputStream = new FileOutputStream(target);
            byte[] byteData = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = inputStream.read(byteData)) > 0) {
                outputStream.write(byteData, 0, len);
            }

            result = true;
        } catch (IOException exception) {
            Logger.error("copyFile write io exception");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException exception) {
                Logger.error("copyFile is close io exception");
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException exception) {
                Logger.error("copyFile os close io exception");
            }
        }
        return result;
    }
}
