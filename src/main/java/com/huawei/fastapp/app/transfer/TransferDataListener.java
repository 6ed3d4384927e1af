/*
 * Receives callbacks from TransferFramework and turns them into two kinds of work. Response parts
 * for a url (string content, raw body bytes, status code and headers) go into the shared
 * TransferCache from TransferCacheManager; onTransferOther marks the url finished once its status
 * and headers are stored, and finishTransfer prepares the entry. Package callbacks first copy
 * startup timings from their map into the StartupStats singleton, then wrap code, message and
 * package details in a DialogResult for AppLoader.handleInstallResult.
 */
package com.huawei.fastapp.app.transfer;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.AppLoader;
import com.huawei.fastapp.app.bean.DialogResult;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.hbs2.framework.TransferFramework;
import com.huawei.hbs2.framework.cache.TransferCache;
import com.huawei.hbs2.framework.cache.TransferCacheManager;
import com.huawei.hbs2.framework.stats.StartupStats;
import com.taobao.weex.utils.Trace;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Listener for transmission packet data.
 */
public class TransferDataListener extends TransferFramework.TransferCallback {
    private static final String TAG = "ShareDataListener";

    /**
     * Receives every install result built by the package callbacks; the constructor requires it to
     * be non-null.
     */
    private final AppLoader listener;

    public TransferDataListener(@NonNull AppLoader listener) {
        this.listener = listener;
    }

    @Override
    public void transferDataAsString(String url, String content) {
        FastAppLog.info(TAG, "onTransferDataAsString");
        // Any exception from getting the cache or storing the redirect is logged and not rethrown
        // to the framework.
        try {
            // Store data to the cache.
            TransferCache cache = TransferCacheManager.getInstance().getCache();
            cache.setRedirect(url, content);
        } catch (Exception e) {
            FastAppLog.error(TAG, "close transferData stream error");
        }
    }

    @Override
    public void finishTransfer(String url) {
        TransferCacheManager.getInstance().getCache().prepareEntry(url);
    }

    @Override
    public void onTransferOther(String url, String message, String statusCode,
                                Map headers, boolean callbackInMainThread) {
        Trace.beginSection("onTransferOther");
        FastAppLog.info(TAG, "onTransferOther url, statusCode:" + statusCode);
        // The status is stored first and markFinished runs last, so status and headers are already
        // in place when the url is marked finished.
        TransferCache cache = TransferCacheManager.getInstance().getCache();
        cache.setStatusCode(url, statusCode);
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Only entries whose key and value are each a String or null are copied; for example,
            // a header whose value is a List is skipped without a log, while a null key with a
            // String value is kept.
            if (((key instanceof String) || key == null) && ((value instanceof String) || value == null)) {
                cache.putHeader(url, (String) key, (String) value);
            }
        }
        cache.markFinished(url);
        Trace.endSection();
    }

    /**
     * The map must be non-null because map.get is called on it directly; recordedAt is set to the
     * current time, and each named timing is read as a Long through IntentUtils.getValue.
     */
    private void recordTimestamps(Map map) {
        StartupStats.getInstance().recordedAt = System.currentTimeMillis();
        StartupStats.getInstance().startHbsService =
            IntentUtils.getValue(map.get("startHbsService"),
                Long.class, true);
        StartupStats.getInstance().onStartCommand =
            IntentUtils.getValue(map.get("onStartCommand"),
                Long.class, true);
        StartupStats.getInstance().selfPackageStartDownload =
            IntentUtils.getValue(map.get("selfPackageStartDownload"),
                Long.class, true);
        StartupStats.getInstance().selfPackageDownloadResponse =
            IntentUtils.getValue(map.get("selfPackageDownloadResponse"),
                Long.class, true);
        StartupStats.getInstance().selfPackageEndDownload =
            IntentUtils.getValue(map.get("selfPackageEndDownload"),
                Long.class, true);
        StartupStats.getInstance().selfPackageSize =
            IntentUtils.getValue(map.get("selfPackageSize"),
                Long.class, true);
        StartupStats.getInstance().prefetchStart =
            IntentUtils.getValue(map.get("prefetchStart"),
                Long.class, true);
        StartupStats.getInstance().prefetchResponse =
            IntentUtils.getValue(map.get("prefetchResponse"),
                Long.class, true);
        StartupStats.getInstance().prefetchEnd =
            IntentUtils.getValue(map.get("prefetchEnd"),
                Long.class, true);
    }

    @Override
    public void onTransferPackage(int code, String message, Map map, boolean callbackInMainThread) {
        Trace.beginSection("onTransferPackage receive");
        FastAppLog.info(TAG, "Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + code);
        // Timings are recorded before the result is handed on, so StartupStats already holds them
        // while handleInstallResult runs.
        recordTimestamps(map);
        listener.handleInstallResult(DialogResult.create(code, message, callbackInMainThread));
        FastAppLog.info(TAG, "onTransferPackage setDownloadFinishTime");
        // Only this callback sets the download finish time, stored as the decimal string of the
        // current epoch milliseconds; the stream variants do not.
        AppStartBIReporter.getInstance().setDownloadFinishTime("" + (System.currentTimeMillis()));
        Trace.endSection();
    }

    @Override
    public void onTransferStreamPackage(int code, String quickAppPackage, int sourceType, String hash, String message,
                                        Map map, boolean callbackInMainThread) {
        Trace.beginSection("onTransferStreamPackage receive");
        FastAppLog.info(TAG, "Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + code);
        recordTimestamps(map);

        listener.handleInstallResult(DialogResult.create(code, message, sourceType,
            quickAppPackage, hash, callbackInMainThread));
        Trace.endSection();
    }

    @Override
    public void onTransferStreamPackageWithCertificates(int code, String quickAppPackage, int sourceType,
                                                        List<String> certificates, String message, Map map,
                                                        boolean callbackInMainThread) {
        Trace.beginSection("onTransferStreamPackageWithCertificates receive");
        FastAppLog.info(TAG, "onTransferStreamPackageWithCertificates Activity Receive MSG_FAST_ZIP_SUCCESS, code:" + code);
        recordTimestamps(map);
        // Only the first two certificates reach the DialogResult, so a list of three uses entries
        // 0 and 1; with fewer than two, an error is logged and handleInstallResult is not called.
        if (certificates == null || certificates.size() < 2) {
            FastAppLog.error(TAG, "certificates is null or size less than two");
        } else {
            listener.handleInstallResult(DialogResult.create(code, message, sourceType, quickAppPackage, certificates.get(0),
                certificates.get(1), callbackInMainThread));
        }
        Trace.endSection();
    }

    @Override
    public void onCertificates(List<String> certificates) {
    }

    @Override
    public void onTransferData(String url, ParcelFileDescriptor parcelFileDescriptor, int count) {
        FastAppLog.debug(TAG, "onTransferData size:" + count);
        // Rejects a non-positive count or a missing descriptor before the buffer is allocated or
        // the descriptor is read.
        if (count <= 0 || parcelFileDescriptor == null) {
            FastAppLog.warn(TAG, "onTransferData: illegal argument");
            return;
        }

        byte[] content = new byte[count];
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
        try {
            // Reads until count bytes or the end of the stream; the bytes actually read are passed
            // to writeBody instead of count.
            int sum = 0;
            int read;
            // The loop stops once count bytes are in or read returns 0 or -1; with count 100,
            // reads of 60 and 40 give a sum of 100, but if the stream ends after 60 the sum is 60
            // and the last 40 bytes of content stay zero.
            while (sum < count && (read = fileInputStream.read(content, sum, count - sum)) > 0) {
                sum += read;
            }
            TransferCache cache = TransferCacheManager.getInstance().getCache();
            cache.writeBody(url, content, sum, true);
        } catch (IOException e) {
            FastAppLog.error(TAG, "read transferData stream error");
        } finally {
            // The stream is closed whether reading succeeded or failed, and a close failure is
            // only logged.
            try {
                fileInputStream.close();
            } catch (IOException e) {
                FastAppLog.error(TAG, "close transferData stream error");
            }
        }
    }
}
