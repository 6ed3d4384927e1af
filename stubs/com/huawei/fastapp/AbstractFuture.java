// Stand-in for AbstractFuture of androidx concurrent futures (androidx.concurrent.futures.AbstractResolvableFuture),
// which a shrinker moved into com.huawei.fastapp; only the members the code calls, doing the simple real thing.
package com.huawei.fastapp;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed once, by a value, an exception or another future.
 */
public class AbstractFuture<V> implements ListenableFuture<V> {
    private final Object lock = new Object();

    private boolean done;

    private V value;

    private Throwable exception;

    private boolean cancelled;

    private final List<Runnable> listeners = new ArrayList<>();

    protected boolean set(V newValue) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            value = newValue;
            done = true;
            lock.notifyAll();
        }
        runListeners();
        return true;
    }

    protected boolean setException(Throwable throwable) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            exception = throwable;
            done = true;
            lock.notifyAll();
        }
        runListeners();
        return true;
    }

    private void runListeners() {
        List<Runnable> toRun;
        synchronized (lock) {
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        synchronized (lock) {
            if (!done) {
                listeners.add(task);
                return;
            }
        }
        task.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (lock) {
            if (done) {
                return false;
            }
            cancelled = true;
            exception = new java.util.concurrent.CancellationException();
            done = true;
            lock.notifyAll();
        }
        runListeners();
        return true;
    }

    @Override
    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            return value;
        }
    }

    /**
     * Completes with the result of the other future once it is done.
     */
    protected boolean setFuture(ListenableFuture<? extends V> future) {
        if (future == null) {
            return false;
        }
        synchronized (lock) {
            if (done) {
                return false;
            }
        }
        future.addListener(() -> {
            try {
                set(future.get());
            } catch (ExecutionException e) {
                setException(e.getCause() != null ? e.getCause() : e);
            } catch (InterruptedException | RuntimeException e) {
                setException(e);
            }
        }, Runnable::run);
        return true;
    }

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
            if (exception != null) {
                throw new ExecutionException(exception);
            }
            return value;
        }
    }
}
