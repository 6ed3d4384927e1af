/*
 * A lazily created singleton that runs download work on a shared fixed pool of six threads.
 * downloadPackage wraps a request in a DownloadTask, which detects the package type and hands the
 * result to DownloadCallback. downloadByUrl runs a prefetch request against the prefetch manager's
 * cache. The pool is created on first use and discarded by shutdown, after which the next call
 * builds a fresh one.
 */
package com.huawei.hbs2.framework.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hbs2.framework.prefetch.PrefetchManager;
import com.huawei.hbs2.framework.prefetch.PrefetchRequest;
import com.huawei.hbs2.framework.utils.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 负责解析URL，根据URL的结果，选择不同的下载器完成下载
 *
 */
public class DownloadManager {
    private static final int THREAD_POOL_SIZE = 6;

    private static final long TERMINATION_TIMEOUT_MS = 50L;

    /**
     * cache是否可用
     *
     * @param cache 下载文件cache
     * @param filsDir 证书
     * @return 是否可用
     */
    public static boolean isCacheValid(String cache, String filsDir) {
        // Both arguments must be non-empty; filsDir is only checked for emptiness and is never
        // read.
        if (TextUtils.isEmpty(cache) || TextUtils.isEmpty(filsDir)) {
            Logger.warn("cache or cert is null");
            return false;
        }

        File validCache = new File(cache);

        boolean isValid = false;
        // 检查缓存是否存在
        if (validCache.exists() && validCache.isDirectory()) {
            // list() returns null when the path cannot be listed, so a null listing and an empty
            // listing both mean the cache is not valid.
            String[] fileList = validCache.list();
            if (fileList != null && fileList.length > 0) {
                isValid = true;
            }
        }
        return isValid;
    }

    private static final Object LOCK = new Object();

    private ExecutorService executor;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DownloadManager instance;

    private DownloadManager() {
    }

    /**
     * Method to get DownloadManager instance.
     *
     * @return download manager
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    /**
     * downloadByUrl
     *
     * @param url URL
     * @param listener DownLoad Listener2
     */
    public void downloadByUrl(final String url, final DownloadResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                new PrefetchRequest(listener, PrefetchManager.getInstance().getCache()).start(url);

            }
        });
    }

    /**
     * download package
     *
     * @param task download task
     * @param listener download listener2
     */
    public void downloadPackage(@NonNull DownloadRequest task, DownloadResultListener listener) {
        execute(new DownloadTask(this, task, listener));
    }

    /**
     * shutdown executor
     */
    public void shutdown() {
        shutdownExecutor();
    }

    private void shutdownExecutor() {
        if (executor == null) {
            return;
        }
        executor.shutdown();
        try {
            // Waits 50 ms for running tasks, then interrupts them with shutdownNow and waits
            // another 50 ms. Queued tasks that never started are dropped.
            if (!executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
                if (!executor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    Logger.warn("DownLoadManager ExecutorService did not terminate");
                }
            }
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Logger.warn("shutdownExecutorServices: InterruptedException:");
        }
        // Cleared even if threads are still running, so a later execute call builds a new pool.
        executor = null;
    }

    /**
     * Creates the pool on demand; a null runnable still creates the pool but submits nothing.
     */
    private void execute(@Nullable Runnable runnable) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        }
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
