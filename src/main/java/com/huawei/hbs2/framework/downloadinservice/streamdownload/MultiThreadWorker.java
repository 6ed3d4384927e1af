/*
 * Downloads one byte range of a package through SimpleDownload and streams each received chunk
 * into an RpkParser bound to the owning MultiThreadStreamDownload. The owner is held only weakly;
 * once it is gone, writes are dropped and onError does nothing. onFinish counts down the owner's
 * finishLatch, if it has one, so the owner can wait for its workers; onError calls the owner's
 * ensureClient.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import com.huawei.hbs2.framework.download.DownloadResultListener;
import com.huawei.hbs2.framework.download.SimpleDownload;
import com.huawei.hbs2.framework.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MultiThreadWorker extends SimpleDownload {

    private String packageName;

    private DownloadResultListener source;

    private File targetFile;

    /**
     * Weak, so a running worker does not keep its owner alive.
     */
    private WeakReference<MultiThreadStreamDownload> owner;

    private Map<String, String> headers = new HashMap<>();

    private RpkParser parser;

    private int pieceSize;

    /**
     * Used twice: summed into the Range header and handed to the parser as the expected file
     * sizes.
     */
    private int[] sourceLengths;

    private String subPackageName;

    MultiThreadWorker(MultiThreadStreamDownload owner, File targetFile, DownloadResultListener source,
                      String packageName, int offset, int pieceSize, int[] sourceLengths, String subPackageName) {
        this.packageName = packageName;
        this.source = source;
        this.targetFile = targetFile;
        this.owner = new WeakReference<>(owner);
        this.sourceLengths = sourceLengths;
        this.subPackageName = subPackageName;

        // The end offset is offset plus the sum of all block lengths, minus one since the range end
        // is inclusive, e.g. offset 200 with lengths {10, 20} gives "bytes=200-229".
        int endOffset = offset + ensureClient() - 1;
        this.pieceSize = pieceSize;
        headers.put("Range", "bytes=" + offset + "-" + endOffset);
    }

    // 计算所有文件块长度之和
    private int ensureClient() {
        int endOffset = 0;
        for (int temp: sourceLengths) {
            endOffset += temp;
        }
        return endOffset;
    }

    @Override
    protected int onWrite(byte[] data, int size) {
        super.onWrite(data, size);
        // Without a live owner the chunk is dropped and 0 is returned.
        if (owner == null || owner.get() == null) {
            Logger.warn("reference is null");
            return 0;
        }

        // Created on the first chunk and reused, so the parser keeps its state across chunks.
        if (parser == null) {
            parser = new RpkParser(packageName, targetFile, subPackageName, source, owner.get());
            parser.setFileSizes(sourceLengths);
        }
        // The parser's result is passed back to SimpleDownload unchanged.
        int ret = parser.parse(data, size, RpkParser.ProcessType.PROCESS_PKG, pieceSize);
        return ret;
    }

    @Override
    public void download(String url) {
        // Sends the Range header built in the constructor.
        super.downloadUrl(url, headers);
    }

    @Override
    protected void onError() {
        if (owner == null || owner.get() == null) {
            return;
        }

        owner.get().ensureClient();
    }

    @Override
    protected void onFinish() {
        Logger.info("MultiThreadCoworker download finished");
        if (owner != null) {
            MultiThreadStreamDownload host = owner.get();
            if (host != null) {
                CountDownLatch finishLatch = host.finishLatch;
                // When the owner has no latch, finishing has no effect.
                if (finishLatch != null) {
                    finishLatch.countDown();
                }
            }
        }
    }
}
