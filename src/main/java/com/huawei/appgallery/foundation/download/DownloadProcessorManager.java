/*
 * Keeps one registry per process that maps an integer processor type to an IDownloadProcessor
 * class. Callers register a class under a type, fetch it with getProcessor using the same type,
 * and may unregister it. All three methods take one lock around the SparseArray. The processor
 * object is not built at registration but on the first getProcessor call, and its Pair then caches
 * it and returns it to later lookups.
 */
package com.huawei.appgallery.foundation.download;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

public class DownloadProcessorManager {
    /**
     * Volatile so that the double-checked creation in getInstance never lets another thread see a
     * half-built manager.
     */
    private static volatile DownloadProcessorManager INSTANCE;
    private final SparseArray<Pair> mListeners = new SparseArray<>();
    private final Object mListenersLock = new Object();

    private DownloadProcessorManager() {
    }

    public static DownloadProcessorManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadProcessorManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadProcessorManager();
                }
            }
        }
        return INSTANCE;
    }

    @Nullable
    public IDownloadProcessor getProcessor(int processorType) {
        synchronized (this.mListenersLock) {
            Pair pair = this.mListeners.get(processorType);
            if (pair == null) {
                return null;
            }
            IDownloadProcessor second = pair.getSecond();
            return second;
        }
    }

    public void register(int processorType, @NonNull Class<? extends IDownloadProcessor> processor) {
        synchronized (this.mListenersLock) {
            // Replaces any earlier registration for the same type, and the replaced Pair's cached
            // instance is discarded with it.
            this.mListeners.put(processorType, new Pair(processor));
        }
    }

    public void unregister(int processorType) {
        synchronized (this.mListenersLock) {
            this.mListeners.remove(processorType);
        }
    }

    /**
     * Pairs a registered class with its lazily created instance, so each registration builds its
     * processor at most once when creation succeeds.
     */
    static class Pair {
        private static final String TAG = "DownloadProcessorManager";
        private final Class<? extends IDownloadProcessor> mFirst;
        private volatile IDownloadProcessor mSecond;

        Pair(Class<? extends IDownloadProcessor> first) {
            this.mFirst = first;
        }

        /**
         * Double-checked creation through newInstance, which needs an accessible no-argument
         * constructor. On failure the warning is logged and null is returned, and because mSecond
         * stays null the next call tries again.
         */
        IDownloadProcessor getSecond() {
            if (this.mSecond == null) {
                synchronized (this) {
                    if (this.mSecond == null) {
                        try {
                            this.mSecond = this.mFirst.newInstance();
                        } catch (Exception e) {
                            AppLogger.warnLog(TAG, "Fail to new instance for: " + this.mFirst);
                        }
                    }
                }
            }
            return this.mSecond;
        }
    }
}
