/*
 * execute posts a Runnable straight to the Handler. The schedule methods wrap the task in a
 * HandlerFuture, which is posted at an uptime-based trigger time and, when periodic, reposts
 * itself after each run. The sign of the period selects the mode, so zero means one-shot only. The
 * shutdown flag rejects new work and stops periodic reposting, and shutdownNow also clears what is
 * pending on the Handler. Run order is the Handler's order, because every task runs on its one
 * thread.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A ScheduledExecutorService that runs every task on one Handler's thread. The shared instance
 * runs on its own background thread.
 */
public class HandlerScheduledExecutor extends AbstractExecutorService implements ScheduledExecutorService {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * creating two instances.
     */
    private static HandlerScheduledExecutor sInstance;

    private final Handler handler;

    /**
     * Volatile because callers set it while the Handler's thread reads it to decide whether a
     * periodic task reposts.
     */
    private volatile boolean shutdown;

    public HandlerScheduledExecutor() {
        this(newBackgroundHandler());
    }

    public HandlerScheduledExecutor(Handler handler) {
        this.handler = handler;
    }

    public static synchronized HandlerScheduledExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerScheduledExecutor();
        }
        return sInstance;
    }

    private static Handler newBackgroundHandler() {
        HandlerThread thread = new HandlerThread("HandlerScheduledExecutor");
        thread.start();
        // getLooper waits until the started thread has prepared its Looper, which is why start
        // must come first.
        Looper looper = thread.getLooper();
        return new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        // After shutdown, checkOpen throws RejectedExecutionException instead of posting.
        checkOpen();
        handler.post(command);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return schedule(Executors.callable(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        checkOpen();
        // Period 0 marks a one-shot task. toMillis truncates, so a 500-microsecond delay becomes 0
        // and runs at the Handler's next turn.
        HandlerFuture<V> future = new HandlerFuture<>(callable, 0, unit.toMillis(delay));
        future.post();
        return future;
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return schedulePeriodic(command, initialDelay, unit.toMillis(period), unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
        TimeUnit unit) {
        // The negated period signals fixed delay, so 2 seconds arrives as -2000.
        return schedulePeriodic(command, initialDelay, -unit.toMillis(delay), unit);
    }

    private ScheduledFuture<?> schedulePeriodic(Runnable command, long initialDelay, long periodMillis,
        TimeUnit unit) {
        checkOpen();
        // Zero would read as one-shot; a 500-microsecond period converts to 0 milliseconds and is
        // rejected here.
        if (periodMillis == 0) {
            throw new IllegalArgumentException("period must not be 0");
        }
        HandlerFuture<Object> future = new HandlerFuture<>(Executors.callable(command), periodMillis,
            unit.toMillis(initialDelay));
        future.post();
        return future;
    }

    private void checkOpen() {
        if (shutdown) {
            throw new RejectedExecutionException("executor is shut down");
        }
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        // Removes everything pending on this Handler, including messages other code posted to a
        // Handler given to the constructor. The returned list is always empty.
        handler.removeCallbacksAndMessages(null);
        return new ArrayList<>();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        // True as soon as shutdown is set, without waiting for queued or running tasks;
        // awaitTermination likewise returns the flag at once and ignores its timeout.
        return shutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return shutdown;
    }

    /**
     * One scheduled task. A positive period repeats at a fixed rate, a negative one with a fixed
     * delay after each run, zero runs once.
     */
    private final class HandlerFuture<V> extends FutureTask<V> implements ScheduledFuture<V>, Runnable {
        private final long periodMillis;

        private long triggerAt;

        HandlerFuture(Callable<V> callable, long periodMillis, long delayMillis) {
            super(callable);
            this.periodMillis = periodMillis;
            // Negative delays count as 0; uptimeMillis is the clock that postAtTime uses.
            this.triggerAt = SystemClock.uptimeMillis() + Math.max(0, delayMillis);
        }

        void post() {
            handler.postAtTime(this, triggerAt);
        }

        @Override
        public void run() {
            if (periodMillis == 0) {
                // FutureTask.run stores the result or exception, so get() returns it or throws it.
                super.run();
                return;
            }
            // runAndReset returns false when the task threw or was cancelled, which ends the
            // repetition, as shutdown does.
            if (runAndReset() && !shutdown) {
                // Fixed rate adds the period to the last trigger time, so 1000 plus 500 gives 1500
                // however long the run took. Fixed delay counts from now, so a run ending at 1230
                // with period -500 gives 1730. A trigger time already past runs as soon as the
                // Handler reaches it.
                triggerAt = periodMillis > 0 ? triggerAt + periodMillis : SystemClock.uptimeMillis() - periodMillis;
                post();
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removing the pending post stops the next run. If a periodic run is under way, the
            // cancelled state makes runAndReset return false, so that run does not repost.
            handler.removeCallbacks(this);
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Negative once the trigger time has passed.
            return unit.convert(triggerAt - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }
}
