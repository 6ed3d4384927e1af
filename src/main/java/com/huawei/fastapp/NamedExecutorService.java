/*
 * Pairs an ExecutorService with a name: every ExecutorService call is forwarded unchanged to the
 * wrapped executor, while equals and hashCode compare name and executor together. ExecutorFactory,
 * a process-wide singleton, keeps one wrapper per name. It creates a single-thread pool the first
 * time a name is asked for, or when the stored pool has been shut down. releaseWorker shuts a pool
 * down and forgets it, so the next request builds a new one.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.app.task.NamedThreadFactory;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * NamedExecutorService class
 *
 */
public class NamedExecutorService implements ExecutorService {

    /**
     * With core and maximum size both 1, each worker runs one task at a time, taking queued tasks
     * in submission order.
     */
    private static final int CORE_POOL_SIZE = 1;

    private static final int MAX_POOL_SIZE = 1;

    private static final int KEEP_ALIVE_SECONDS = 0;

    private String name;

    private ExecutorService executor;

    /**
     * Private, so instances come only from ExecutorFactory.getWorker.
     */
    private NamedExecutorService(@NonNull String name, @NonNull ExecutorService executor) {
        this.name = name;
        this.executor = executor;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        NamedExecutorService that = (NamedExecutorService) obj;
        // Two wrappers are equal only when both the name and the wrapped executor match; hashCode
        // uses the same pair.
        return Objects.equals(name, that.name) && Objects.equals(executor, that.executor);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, executor);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws ExecutionException, InterruptedException {
        return executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    @Override
    public String toString() {
        return "Worker{" + "name='" + name + '\'' + ", service=" + executor + '}';
    }

    /**
     * ExecutorFactory class to manager NamedExecutorService
     *
     */
    public static class ExecutorFactory {

        /**
         * Passed to NamedThreadFactory together with the worker name for each new pool.
         */
        private static final String THREAD_NAME_PREFIX = "CREATOR-WORKER";

        private static final Object LOCK = new Object();

        private static volatile ExecutorFactory instance;

        /**
         * ConcurrentHashMap lets the fast paths read without LOCK; every write happens under LOCK.
         */
        private Map<String, NamedExecutorService> workers;

        private ExecutorFactory() {
            workers = new ConcurrentHashMap<>();
        }

        /**
         * Returns the shared factory instance.
         *
         * @return instance of ExecutorFactory
         */
        public static ExecutorFactory getInstance() {
            // Double-checked locking: the volatile field makes the fully built factory visible to
            // threads that skip the lock.
            if (instance == null) {
                synchronized (LOCK) {
                    if (instance == null) {
                        instance = new ExecutorFactory();
                    }
                }
            }
            return instance;
        }

        /**
         * get single-threaded ExecutorService by name, creating it if missing or shut down
         *
         * @param name String
         * @return ExecutorService
         */
        public NamedExecutorService getWorker(@NonNull String name) {
            NamedExecutorService service = workers.get(name);
            // Unlocked fast path; a pool that is shut down or terminated counts as missing and
            // gets replaced.
            if (service == null || service.isShutdown() || service.isTerminated()) {
                synchronized (LOCK) {
                    NamedExecutorService newService = workers.get(name);
                    // Checked again under LOCK because another thread may have replaced the entry
                    // meanwhile.
                    if (newService == null || newService.isShutdown() || newService.isTerminated()) {
                        // The queue is unbounded, so a running pool never rejects work;
                        // CallerRunsPolicy only comes into play once the pool is shut down, where
                        // the JDK policy discards the task.
                        ExecutorService exec = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory(name, THREAD_NAME_PREFIX),
                                new ThreadPoolExecutor.CallerRunsPolicy());
                        workers.put(name, new NamedExecutorService(name, exec));
                    }
                }
            }
            // Read from the map again so the caller gets the current entry, whichever thread
            // created it.
            return workers.get(name);
        }

        /**
         * release ExecutorService by name
         *
         * @param name String
         */
        public void releaseWorker(String name) {
            // The unlocked check lets unknown names return without taking LOCK.
            if (workers.get(name) == null) {
                return;
            }
            synchronized (LOCK) {
                NamedExecutorService service = workers.get(name);
                if (service == null) {
                    return;
                }
                // shutdownNow interrupts running tasks and returns queued ones unrun, and that
                // list is dropped here; removing the entry makes the next getWorker for this name
                // build a new pool.
                service.shutdownNow();
                workers.remove(name);
            }
        }
    }
}
