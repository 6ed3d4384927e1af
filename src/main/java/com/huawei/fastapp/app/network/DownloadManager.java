package com.huawei.fastapp.app.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.download.FileDownloadListener;
import com.huawei.fastapp.app.download.FileDownloader;
import com.huawei.fastapp.app.download.bean.CacheFile;
import com.huawei.fastapp.app.download.bean.PageInfo;
import com.huawei.fastapp.app.task.NamedThreadFactory;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Download manager
 *
 */
public class DownloadManager {
    private static final String TAG = "g";

    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 60;

    private static volatile DownloadManager instance;
    private static final Object lock = new Object();

    private final ExecutorService executor;

    private DownloadManager() {
        // The work queue is unbounded, so the pool never grows past CORE_POOL_SIZE threads,
        // because extra threads are only created when the queue refuses a task. The keep-alive
        // only applies to threads above the core size, so it never takes effect here.
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("ContentDownloader", null),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * Get DownloadManager instance
     *
     * @return DownloadManager instance
     */
    public static DownloadManager getInstance() {
        // Double-checked locking. Copying the volatile field into a local means the fast path
        // reads it once. The second check under the lock stops two threads from both constructing
        // an instance.
        DownloadManager instance1 = instance;
        if (instance1 == null) {
            synchronized (lock) {
                instance1 = instance;
                if (instance1 == null) {
                    instance1 = new DownloadManager();
                    instance = instance1;
                }
            }
        }
        return instance1;
    }

    /**
     * Start download file task
     *
     * @param context  context
     * @param fileInfo information of a need download file
     * @param callback callback of file download
     */
    public void download(@NonNull Context context, @NonNull DownloadFileInfo fileInfo,
        @NonNull final DownloadCallback callback) {
        // Asynchronous path. It does not use the executor and hands the request straight to
        // FileDownloader. Progress events are dropped.
        final PageInfo pageInfo = buildRequest(fileInfo);
        FileDownloader.getInstance().download(pageInfo, context, new FileDownloadListener() {
            @Override
            public void onProgress(int devId, int progress) {
            }

            @Override
            public void onError(int errorCode) {
                FastAppLog.warn(TAG, "down failed, file: " + fileInfo.getFileName() + " code: " + errorCode);
                callback.onFailure(errorCode, "down failed, file: " + fileInfo.getFileName());
            }

            @Override
            public void onSuccess(File file) {
                FastAppLog.info(TAG, "down success, file: " + fileInfo.getFileName());
                callback.onSuccess(file);
            }
        });
    }

    /**
     * Start download files task and return future object
     *
     * @param context  context
     * @param fileInfos information of need download file list
     * @return map of need download file information and future object
     */
    @NonNull
    public Map<DownloadFileInfo, Future<CacheFile>> submitAll(@NonNull Context context,
        @NonNull List<DownloadFileInfo> fileInfos) {
        // Keys use DownloadFileInfo equality on url, fileName and hash. If the list holds equal
        // entries, each one still starts a download, but only the last Future stays in the map.
        Map<DownloadFileInfo, Future<CacheFile>> futures = new HashMap<>(fileInfos.size());
        for (DownloadFileInfo fileInfo : fileInfos) {
            futures.put(fileInfo, submit(context, fileInfo));
        }
        return futures;
    }

    /**
     * Download a file synchronously
     *
     * @param context  下载对象上下文
     * @param fileInfo 下载文件
     * @param timeout  最大等待时间
     * @param unit     等待时间单位
     * @return 缓存文件
     * @throws InterruptedException 等待被中断
     * @throws ExecutionException   程序异常
     * @throws TimeoutException     任务执行超时
     */
    @NonNull
    public File downloadSync(Context context, @NonNull DownloadFileInfo fileInfo, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Blocks the caller. On timeout or interrupt the task is not cancelled and keeps running
        // in the pool. Exceptions from the download arrive wrapped in ExecutionException.
        return submit(context, fileInfo).get(timeout, unit).getFile();
    }

    /**
     * Submit a file download task and return result with future type
     *
     * @param context  任务上下文
     * @param fileInfo 下载文件信息
     * @return 返回{@link Future<CacheFile>}对象
     */
    @NonNull
    public Future<CacheFile> submit(@NonNull final Context context, @NonNull final DownloadFileInfo fileInfo) {
        // The request is built on the caller's thread; only the download itself runs in the pool.
        final PageInfo pageInfo = buildRequest(fileInfo);
        return executor.submit(new Callable<CacheFile>() {
            @Override
            public CacheFile call() {
                return FileDownloader.getInstance().downloadSync(pageInfo, context);
            }
        });
    }

    /**
     * Parse request info for file download request
     *
     * @param fileInfo information of file that will be download
     * @return page info which contains file information
     */
    @NonNull
    private PageInfo buildRequest(@NonNull DownloadFileInfo fileInfo) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setTitle(fileInfo.getFileName());
        pageInfo.setUrl(fileInfo.getUrl());
        // With a non-empty hash, the hash becomes the page path and the page is marked visible.
        // With a null or empty hash, no path is set and the page is marked not visible.
        if (!TextUtils.isEmpty(fileInfo.getHash())) {
            pageInfo.setPath(fileInfo.getHash());
            pageInfo.setVisible(true);
        } else {
            pageInfo.setVisible(false);
        }
        return pageInfo;
    }

    /**
     * Download call back
     *
     */
    public interface DownloadCallback {
        /**
         * On download failed
         *
         * @param errCode    err code for failed download
         * @param message 失败原因
         */
        void onFailure(int errCode, String message);

        /**
         * On download success
         *
         * @param file file download successfully
         */
        void onSuccess(File file);
    }

    /**
     * Download file info
     *
     */
    public static class DownloadFileInfo {
        /**
         * All fields are mutable and feed hashCode. An instance used as a key in the submitAll map
         * must not change while it is a key, or lookups miss it.
         */
        private String url;
        private String fileName;
        private String hash;

        /**
         * Get download file info builder
         *
         * @return download file info builder
         */
        public static DownloadFileInfoBuilder newBuilder() {
            return new DownloadFileInfoBuilder();
        }

        public String getFileName() {
            return this.fileName;
        }

        public String getHash() {
            return this.hash;
        }

        public String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Exact class match, so subclasses never compare equal. hashCode uses the same three
            // fields.
            if (o == null || DownloadFileInfo.class != o.getClass()) {
                return false;
            }
            if (!(o instanceof DownloadFileInfo)) {
                return false;
            }
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) o;
            return Objects.equals(url, downloadFileInfo.url)
                    && Objects.equals(fileName, downloadFileInfo.fileName)
                    && Objects.equals(hash, downloadFileInfo.hash);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, fileName, hash);
        }

        @Override
        public String toString() {
            return "DownloadFileInfo{" + "url='" + url + '\'' + ", fileName='" + fileName + '\'' + ", hash='" + hash
                    + '\'' + '}';
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public DownloadFileInfo() {

        }

        private DownloadFileInfo(DownloadFileInfoBuilder builder) {
            this.url = builder.url;
            this.fileName = builder.fileName;
            this.hash = builder.hash;
        }

        /**
         * Download file info builder
         *
         */
        public static final class DownloadFileInfoBuilder {
            private String url;
            private String fileName;
            private String hash;

            private DownloadFileInfoBuilder() {
            }

            public DownloadFileInfoBuilder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public DownloadFileInfoBuilder setHash(String hash) {
                this.hash = hash;
                return this;
            }

            public DownloadFileInfoBuilder setUrl(String url) {
                this.url = url;
                return this;
            }

            public DownloadFileInfo build() {
                return new DownloadFileInfo(this);
            }
        }
    }
}
