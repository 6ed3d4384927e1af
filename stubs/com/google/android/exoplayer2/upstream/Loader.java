// Stand-in for com.google.android.exoplayer2.upstream.Loader (ExoPlayer 2.11 core): runs one Loadable at a time on
// its own thread and reports completion, cancelation or error to the callback on the calling thread.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Loader {
    public interface Loadable {
        void cancelLoad();

        void load() throws IOException, InterruptedException;
    }

    public interface Callback<T extends Loadable> {
        void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

        LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
                int errorCount);
    }

    public static final class LoadErrorAction {
        final boolean retry;

        LoadErrorAction(boolean retry) {
            this.retry = retry;
        }

        public boolean isRetry() {
            return retry;
        }
    }

    public static final LoadErrorAction RETRY = new LoadErrorAction(true);
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(false);

    private final ExecutorService downloadExecutorService;
    private Future<?> currentTask;
    private Loadable currentLoadable;
    private IOException fatalError;

    public Loader(final String threadName) {
        downloadExecutorService = Executors.newSingleThreadExecutor(r -> new Thread(r, threadName));
    }

    public boolean isLoading() {
        return currentTask != null;
    }

    public <T extends Loadable> long startLoading(final T loadable, final Callback<T> callback,
            final int defaultMinRetryCount) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        final long startTimeMs = SystemClock.elapsedRealtime();
        currentLoadable = loadable;
        currentTask = downloadExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                int errorCount = 0;
                while (true) {
                    try {
                        loadable.load();
                        handler.post(() -> {
                            currentTask = null;
                            long now = SystemClock.elapsedRealtime();
                            callback.onLoadCompleted(loadable, now, now - startTimeMs);
                        });
                        return;
                    } catch (InterruptedException e) {
                        handler.post(() -> {
                            currentTask = null;
                            long now = SystemClock.elapsedRealtime();
                            callback.onLoadCanceled(loadable, now, now - startTimeMs, false);
                        });
                        return;
                    } catch (IOException e) {
                        errorCount++;
                        final int count = errorCount;
                        final IOException error = e;
                        final LoadErrorAction[] action = new LoadErrorAction[1];
                        final Object lock = new Object();
                        handler.post(() -> {
                            long now = SystemClock.elapsedRealtime();
                            LoadErrorAction a = callback.onLoadError(loadable, now, now - startTimeMs, error, count);
                            synchronized (lock) {
                                action[0] = a == null ? DONT_RETRY : a;
                                lock.notifyAll();
                            }
                        });
                        synchronized (lock) {
                            while (action[0] == null) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException ie) {
                                    return;
                                }
                            }
                        }
                        // A retry reruns load at once; ExoPlayer's Loader first waits a delay
                        // taken from the action or the error count.
                        if (!action[0].retry) {
                            // Any no-retry answer is stored and later thrown by maybeThrowError;
                            // ExoPlayer's Loader does that only for DONT_RETRY_FATAL, while
                            // DONT_RETRY just ends the load.
                            fatalError = error;
                            handler.post(() -> currentTask = null);
                            return;
                        }
                    }
                }
            }
        });
        return startTimeMs;
    }

    public void cancelLoading() {
        if (currentLoadable != null) {
            currentLoadable.cancelLoad();
        }
        if (currentTask != null) {
            // A load that returns normally after cancelLoad is still reported as completed, and
            // release gives no canceled callback; ExoPlayer's Loader reports onLoadCanceled for
            // both, with released true on release.
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    public void release() {
        cancelLoading();
        downloadExecutorService.shutdown();
    }

    public void maybeThrowError() throws IOException {
        if (fatalError != null) {
            throw fatalError;
        }
    }
}
