/*
 * Downloads files through FileDownloader in two styles: futures run on a private thread pool
 * (downloadAsync, downloadAll and the blocking downloadSync), and a listener-based download() that
 * merges concurrent requests. Every request is first turned into a ResultInfo by createRequest. A
 * single process-wide instance comes from getInstance. For download(), pendingListeners holds, per
 * file name, the listeners waiting on a download in flight; the entry is created by the first
 * caller and removed when FileDownloader reports success or error.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.task.NamedThreadFactory;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Downloads content files; requests for a file name already being downloaded share one download.
 */
public class ContentDownloader {
    private static final String TAG = ContentDownloader.class.getSimpleName();
    /**
     * Pool of 3 core threads and at most 5 threads in total; threads above the core count end
     * after 60 idle seconds.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 60;
    /**
     * Guards the lazy creation of sInstance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static volatile ContentDownloader sInstance;
    /**
     * Tasks wait in an unbounded LinkedBlockingQueue; CallerRunsPolicy runs a rejected task on the
     * thread that submitted it.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new NamedThreadFactory("ContentDownloader", null),
            new ThreadPoolExecutor.CallerRunsPolicy()
    );
    /**
     * Keyed by file name only; the check-then-insert in download() runs inside
     * synchronized(pendingListeners) because the concurrent map alone does not make that sequence
     * atomic.
     */
    private Map<String, List<DownloadListener>> pendingListeners = new ConcurrentHashMap<>();

    private ContentDownloader() {
    }

    @NonNull
    private ResultInfo createRequest(@NonNull DownloadFileInfo downloadFileInfo) {
        ResultInfo result = new ResultInfo();
        result.setTitle(downloadFileInfo.getFileName());
        result.setId(downloadFileInfo.getUrl());
        boolean enabled = false;
        if (!TextUtils.isEmpty(downloadFileInfo.getHash())) {
            result.setExtra(downloadFileInfo.getHash());
            enabled = true;
        }
        result.setEnabled(enabled);
        return result;
    }

    /**
     * Takes the lock on every call, including after the instance exists.
     */
    public static ContentDownloader getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new ContentDownloader();
            }
            return sInstance;
        }
    }

    @NonNull
    public Map<DownloadFileInfo, Future<FileTaskInfo>> downloadAll(@NonNull Context context, @NonNull List<DownloadFileInfo> fileInfos) {
        Map<DownloadFileInfo, Future<FileTaskInfo>> fileMap = new HashMap<>(fileInfos.size());
        for (DownloadFileInfo fileInfo : fileInfos) {
            fileMap.put(fileInfo, downloadAsync(context, fileInfo));
        }
        return fileMap;
    }

    @NonNull
    public Future<FileTaskInfo> downloadAsync(@NonNull Context context, @NonNull DownloadFileInfo fileInfo) {
        ResultInfo request = createRequest(fileInfo);
        return executor.submit(() -> FileDownloader.getInstance().loadFile(request, context));
    }

    /**
     * Example: calls for "a.zip" with L1 and then L2 before the first finishes: the first stores
     * [L1] and starts loading, the second appends L2 and returns, and when the file is ready both
     * receive onSuccess. A second call with the same name but a different URL also joins the first
     * download.
     */
    public void download(@NonNull Context context, @NonNull DownloadFileInfo fileInfo, @NonNull DownloadListener listener) {
        String fileName = fileInfo.getFileName();
        List<DownloadListener> listeners;
        synchronized (pendingListeners) {
            listeners = pendingListeners.get(fileName);
            // A non-empty list means a download for this name is already running, so the new
            // listener only joins it.
            if (listeners != null && !listeners.isEmpty()) {
                listeners.add(listener);
                pendingListeners.put(fileName, listeners);
                return;
            }

            listeners = new ArrayList<>();
            listeners.add(listener);
            pendingListeners.put(fileName, listeners);
        }

        // Started outside the lock so that other callers are not held up while the load begins.
        FileDownloader.getInstance().loadFileAsync(createRequest(fileInfo), context, new DownloadCallback() {
            @Override
            public void onFileReady(File file) {
                FastLogUtils.i(TAG, "down success, file: " + fileInfo.getFileName());
                List<DownloadListener> listeners;
                // The entry is removed before notifying, so a later call for the same file name
                // starts a fresh download.
                synchronized (pendingListeners) {
                    // Reading and removing under the lock means a download() call that arrives
                    // later creates a new entry instead of joining a list that has already been
                    // notified.
                    listeners = pendingListeners.get(fileName);
                    pendingListeners.remove(fileName);
                }
                // Listeners are called outside the lock, so a slow listener does not block other
                // download() calls from registering.
                if (listeners != null && !listeners.isEmpty()) {
                    for (DownloadListener listener : listeners) {
                        listener.onSuccess(file);
                    }
                }
            }

            @Override
            public void onProgress(int percent, int bytes) {
                // ignore
            }

            @Override
            public void onError(int i) {
                // The FileDownloader error code is passed unchanged to each waiting listener,
                // along with a message naming the file.
                FastLogUtils.w(TAG, "down failed, file: " + fileInfo.getFileName() + " code: " + i);
                List<DownloadListener> listeners;
                synchronized (pendingListeners) {
                    listeners = pendingListeners.get(fileName);
                    pendingListeners.remove(fileName);
                }
                if (listeners != null && !listeners.isEmpty()) {
                    for (DownloadListener listener : listeners) {
                        listener.onFailure(i, "down failed, file: " + fileInfo.getFileName());
                    }
                }
            }
        });
    }

    @NonNull
    public File downloadSync(Context context, @NonNull DownloadFileInfo fileInfo, long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, java.util.concurrent.TimeoutException {
        return downloadAsync(context, fileInfo).get(timeout, timeUnit).getFile();
    }

    public interface DownloadListener {
        /**
         * download result callback
         *
         * @param file file
         */
        void onSuccess(File file);

        /**
         * download result callback
         *
         * @param code    code
         * @param message message
         */
        void onFailure(int code, String message);
    }

    /**
     * Describes one file to fetch. equals and hashCode read the mutable url, fileName and hash, so
     * an instance must not be changed while it is a key in the map returned by downloadAll.
     */
    public static class DownloadFileInfo {
        private String url;
        private String fileName;
        private String hash;

        public DownloadFileInfo() {
        }

        private DownloadFileInfo(DownloadFileInfoBuilder builder) {
            url = builder.url;
            fileName = builder.fileName;
            hash = builder.hash;
        }

        public static DownloadFileInfoBuilder builder() {
            return new DownloadFileInfoBuilder();
        }

        public String getFileName() {
            return fileName;
        }

        public String getHash() {
            return hash;
        }

        public String getUrl() {
            return url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (null == o || DownloadFileInfo.class != o.getClass() || !(o instanceof DownloadFileInfo)) {
                return false;
            }
            DownloadFileInfo that = (DownloadFileInfo) o;
            return Objects.equals(url, that.url) && Objects.equals(fileName, that.fileName) && Objects.equals(hash, that.hash);
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, fileName, hash);
        }

        @Override
        public String toString() {
            return "DownloadFileInfo{" +
                    "url='" + url + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", hash='" + hash + '\'' +
                    '}';
        }

        /**
         * Any field not set through a with method stays null in the built DownloadFileInfo.
         */
        public static final class DownloadFileInfoBuilder {
            private String url;
            private String fileName;
            private String hash;

            private DownloadFileInfoBuilder() {
            }

            public DownloadFileInfo build() {
                return new DownloadFileInfo(this);
            }

            public DownloadFileInfoBuilder withFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public DownloadFileInfoBuilder withHash(String hash) {
                this.hash = hash;
                return this;
            }

            public DownloadFileInfoBuilder withUrl(String url) {
                this.url = url;
                return this;
            }
        }
    }
}
