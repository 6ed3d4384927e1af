/*
 * Each route ends in one reportEvent call carrying the app id, a status number and a path string,
 * except when downloadFile finds a missing singleton and returns early. Status 0 means success in
 * both routes. On failure downloadLocalFile reports 6, while downloadFile passes on the number the
 * archive manager gave. downloadFile also stamps start and end times on the LoadProfiler singleton
 * and runs inside a trace section.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Static helpers that copy a local file or hand an HTTP response to ArchiveDownloadManager, then report
 * the outcome through AnalyticsReporter.
 */
public class FileDownloadHelper {
    private static final int BUFFER_SIZE = 1024;

    /**
     * Copies through a 1024-byte buffer. A missing source returns false before any stream opens.
     * An IOException while opening, reading or writing returns false. FileOutputStream creates or
     * truncates the destination.
     */
    private static boolean copyFile(File soureFile, File destFile) {
        if (!soureFile.exists()) {
            HbsLogger.logError("copyFile error: the source file is not exist");
            return false;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(soureFile);
            outputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = inputStream.read(buffer);
                // read returns -1 at end of stream, so an empty source ends here on the first pass
                // and still counts as success.
                if (readCount <= 0) {
                    return true;
                }
                outputStream.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            HbsLogger.logError("copyFile write io exception");
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HbsLogger.logError("copyFile is close io exception");
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    HbsLogger.logError("copyFile os close io exception");
                }
            }
        }
    }

    /**
     * Turns the task and response into an HttpResult, lets the archive manager produce an
     * ArchiveInfo, and treats that object's getSize value as a status code in which only 0 counts
     * as success.
     */
    public static void downloadFile(DownloadTask downloadTask, Response okHttpResponse, byte[] body, AnalyticsReporter analyticsReporter) {
        String errorMessage;
        // Checked before the trace section opens, so this early return leaves no section open and
        // reports nothing.
        if (LoadProfiler.getInstance() == null || ArchiveDownloadManager.getInstance() == null) {
            HbsLogger.logError("startDownload: instance is null");
            return;
        }
        TraceUtils.beginSection("startDownloadFast");
        LoadProfiler.getInstance().logHbsError("start normal download...");
        LoadProfiler.getInstance().downloadStartTime = System.currentTimeMillis();
        HttpResult httpResult = new HttpResult(downloadTask.url, downloadTask.getHash() != null, downloadTask.getHash(), okHttpResponse, body, downloadTask.getMaxContentLength());
        ArchiveInfo downloadFile = ArchiveDownloadManager.getInstance().download(httpResult, downloadTask.context);
        int size = downloadFile.getSize();
        int size2 = downloadFile.getSize();
        boolean success = true;
        if (size2 == 6) {
            HbsLogger.logError("download file failed IO_ERROR");
            success = false;
        }
        // Any nonzero value fails. For example, 6 logs the IO error above, then this message as
        // well, and leaves success false.
        if (downloadFile.getSize() != 0) {
            HbsLogger.logError("download file failed OTHER_ERROR");
            success = false;
        }
        if (success) {
            if (downloadFile.getFile() != null) {
                try {
                    // On success the reported string is this canonical path; if resolving it
                    // throws, the download becomes a failure with an empty string.
                    errorMessage = downloadFile.getFile().getCanonicalPath();
                } catch (IOException e) {
                    HbsLogger.logError("download file failed no File!");
                    errorMessage = "";
                    success = false;
                }
            } else {
                HbsLogger.logError("download file failed no File");
                errorMessage = "";
                success = false;
            }
        } else {
            errorMessage = "";
        }
        LoadProfiler.getInstance().downloadEndTime = System.currentTimeMillis();
        if (success) {
            analyticsReporter.reportEvent(downloadTask.appId, downloadFile.getSize(), errorMessage);
        } else {
            // Removes a leftover file on failure; the message is logged only when the file exists
            // and delete returns false.
            if (!(downloadFile.getFile() == null || !downloadFile.getFile().exists() || downloadFile.getFile().delete())) {
                HbsLogger.logError("download file failed to delete temp file!");
            }
            HbsLogger.logError("download file failed, return error message");
            analyticsReporter.reportEvent(downloadTask.appId, size, "");
        }
        TraceUtils.endSection();
    }

    /**
     * Copies the file at the URL's path into the app's files directory, naming it after the
     * current millisecond count, and reports status 0 with the copy's canonical path.
     */
    public static void downloadLocalFile(DownloadTask downloadTask, AnalyticsReporter analyticsReporter) {
        String absolutePath = RpkTypeDetector.toFilePath(downloadTask.url);
        File file = new File(absolutePath);
        File file2 = new File(downloadTask.context.getFilesDir(), System.currentTimeMillis() + "");
        if (copyFile(file, file2)) {
            try {
                analyticsReporter.reportEvent(downloadTask.appId, 0, file2.getCanonicalFile().getPath());
                return;
            } catch (IOException e) {
            }
        }
        // Reached when the copy fails, and also when the copy succeeded but resolving its
        // canonical path threw.
        HbsLogger.logError("startLocalDownload, copyFile io exception");
        analyticsReporter.reportEvent(downloadTask.appId, 6, null);
    }
}
