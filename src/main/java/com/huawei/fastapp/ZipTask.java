/*
 * Base for zip operations that report through a ProgressMonitor. start resets the monitor, marks
 * it busy with the subclass's task type, then runs doWork on the calling thread or, in async mode,
 * on the executor after computing total work. runInternal ends the monitor on success and on
 * failure. Subclasses call checkCancelled between steps to stop on a cancel-all request.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public abstract class ZipTask<T> {

    private ExecutorService executor;
    private boolean async;
    private ProgressMonitor progressMonitor;

    public ZipTask(ZipTaskConfig config) {
        this.progressMonitor = config.progressMonitor;
        this.async = config.async;
        this.executor = config.executor;
    }

    /**
     * Ends the monitor whether doWork returns or throws an Exception, so the monitor does not stay
     * busy. A ZipException passes through unchanged; any other exception is wrapped in one.
     */
    private void runInternal(T parameters, ProgressMonitor progressMonitor)
            throws ZipException {
        try {
            doWork(parameters, progressMonitor);
            progressMonitor.endProgressMonitor();
        } catch (ZipException e) {
            progressMonitor.endProgressMonitor(e);
            throw e;
        } catch (Exception e) {
            progressMonitor.endProgressMonitor(e);
            throw new ZipException(e);
        }
    }

    protected abstract void doWork(T parameters, ProgressMonitor progressMonitor)
            throws IOException;

    protected abstract ProgressMonitor.Task getTaskType();

    /**
     * Marks the monitor cancelled and ready, then throws a TASK_CANCELLED ZipException, which
     * runInternal passes on unchanged.
     */
    protected void checkCancelled() throws ZipException {
        if (progressMonitor.isCancelAllTasks()) {
            progressMonitor.setResult(ProgressMonitor.Result.CANCELLED);
            progressMonitor.setState(ProgressMonitor.State.READY);
            throw new ZipException("Task cancelled", ZipException.Type.TASK_CANCELLED_EXCEPTION);
        }
    }

    protected abstract long computeSize(T parameters) throws ZipException;

    public void start(T parameters)
            throws ZipException {
        progressMonitor.fullReset();

        progressMonitor.setState(ProgressMonitor.State.BUSY);
        progressMonitor.setCurrentTask(getTaskType());
        // Total work is computed only in async mode, so synchronous runs leave it at whatever
        // fullReset set.
        if (async) {
            long totalWork = computeSize(parameters);
            progressMonitor.setTotalWork(totalWork);
            // In async mode start returns at once, and failures show up only through the monitor,
            // because the ZipException rethrown by runInternal is dropped here.
            executor.execute(() -> {
                try {
                    runInternal(parameters, progressMonitor);
                } catch (ZipException e) {
                    // nothing to do for exception silently thrown inside thread,
                    // but this should be previously caught by bg thread and returned via PM
                }
            });

        } else {
            runInternal(parameters, progressMonitor);
        }
    }

    /**
     * Carries the executor, async flag and monitor that a ZipTask copies at construction; the
     * executor is used only when async is true.
     */
    public static class ZipTaskConfig {

        private ExecutorService executor;
        private boolean async;
        private ProgressMonitor progressMonitor;

        public ZipTaskConfig(
                ExecutorService executor, boolean async, ProgressMonitor progressMonitor) {
            this.executor = executor;
            this.async = async;
            this.progressMonitor = progressMonitor;
        }
    }
}
