/*
 * Downloads one byte range of a package as part of a multi-threaded download and passes each chunk
 * to an RpkStreamProcessor, which is created on the first chunk with this worker's segment sizes
 * and thread index. The parent download is held through a WeakReference, and once it has been
 * collected, data is dropped and errors are ignored. Completion counts down the parent's
 * finishLatch, a download exception reports status 6 to the parent, and other errors cancel the
 * parent.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.SimpleDownloader;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * MultiThreadDownloadWorker
 */
public class MultiThreadDownloadWorker extends SimpleDownloader {
    private static final String TAG = "MultiThreadDownloadCoworker";

    private static final int UNSET = -1;

    /**
     * Weak so this worker does not keep the parent alive; every use checks for null.
     */
    private WeakReference<MultiThreadStreamDownload> parentRef;

    private AnalyticsReporter listener;

    private String packageName;

    private File file;

    private String packageVersion;

    private int threadIndex;

    private RpkStreamProcessor downloadTask;

    /**
     * Sizes of the parts this worker's range covers; their sum sets the length of the range.
     */
    private int[] segmentSizes;

    private Map<String, String> requestHeaders = new HashMap<>();

    MultiThreadDownloadWorker(MultiThreadStreamDownload downloader, File file, AnalyticsReporter listener,
        String packageName, int offset, int threadIndex, int[] segmentSizes, String packageVersion) {
        downloadTask = null;
        // Uses the same client choice as the parent download.
        useDefaultClient = downloader.useDefaultClient;

        this.packageName = packageName;
        this.listener = listener;
        this.file = file;
        parentRef = new WeakReference<>(downloader);
        this.segmentSizes = segmentSizes;
        this.packageVersion = packageVersion;
        // The range starts at offset and spans the sum of segmentSizes. For example, offset 100
        // with sizes {50, 30} gives "bytes=100-179" (the range end is inclusive).
        int totalSize = totalSegmentSize();
        int byteLimit = totalSize + offset - 1;
        this.threadIndex = threadIndex;
        requestHeaders.put("Range", "bytes=" + offset + "-" + byteLimit);
    }

    private int totalSegmentSize() {
        int totalSize = 0;
        for (int segmentSize : segmentSizes) {
            totalSize += segmentSize;
        }
        return totalSize;
    }

    @Override
    protected void onDownloadComplete() {
        HbsLogger.logInfo("MultiThreadCoworker download finished");
        if (parentRef != null) {
            MultiThreadStreamDownload localRef = parentRef.get();
            // Counting down tells the parent this range is done; a missing latch is skipped.
            if (localRef != null && localRef.finishLatch != null) {
                localRef.finishLatch.countDown();
            }
        }
    }

    @Override
    protected int onDataRead(byte[] buffer, int count) {
        super.onDataRead(buffer, count);
        if (parentRef == null || parentRef.get() == null) {
            HbsLogger.logWarn("reference is null");
            return 0;
        }
        // Created once, when data first arrives, and reused for later chunks so parsing state
        // carries across reads.
        if (downloadTask == null) {
            downloadTask = new RpkStreamProcessor(packageName, file, packageVersion, listener, parentRef.get());
            downloadTask.setPkgIndexes(segmentSizes);
        }
        // The processor's return value goes back to the downloader unchanged.
        return downloadTask.processChunk(buffer, count, RpkStreamProcessor.ProcessType.PROCESS_PKG, threadIndex);
    }

    /**
     * Process download exception
     *
     * @param errorMessage error message
     */
    @Override
    public void processDownloadException(String errorMessage) {
        FastLogUtils.eF(TAG, "download terminated: " + errorMessage);
        MultiThreadStreamDownload localRef = parentRef == null ? null : parentRef.get();
        if (localRef == null) {
            return;
        }
        localRef.notifyStatus(6, null, UNSET, null);
    }

    @Override
    protected void onError() {
        if (parentRef == null || parentRef.get() == null) {
            return;
        }
        // A transfer error cancels the whole parent download, not just this range.
        parentRef.get().cancel();
    }

    @Override
    public void download(String downloadUrl) {
        super.downloadWithHeaders(downloadUrl, requestHeaders);
    }
}
