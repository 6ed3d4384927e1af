/*
 * Wraps a task for a priority thread pool: items order by descending priority value and then by
 * ascending sequence, and each may be submitted only once, moving from PENDING to RUNNING on
 * submission and to FINISHED after its task returns. Cancellation only sets a flag that run checks
 * after the task has completed, so it does not stop or skip the task.
 */
package com.huawei.fastapp;

import com.huawei.appmarket.sdk.dispatch.ExecutionMode;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatchWorkItem implements Runnable, Comparable<DispatchWorkItem> {
    private static final int DEFAULT_SEQUENCE = 1;
    private static final int NO_SEQUENCE = -1;
    private static final String TAG = "DispatchWorkItem";
    /**
     * Atomic so cancel can be called from any thread while the task runs elsewhere.
     */
    private final AtomicBoolean cancelled;
    private ExecutionMode callback;
    private DispatchPriority priority;
    private int sequence;
    /**
     * Volatile so the FINISHED state written on the pool thread in run is visible to callers of
     * getState.
     */
    private volatile State state;
    private TaskRunnable task;

    public enum State {
        PENDING,
        RUNNING,
        FINISHED
    }

    public DispatchWorkItem(ExecutionMode executionMode, DispatchPriority priority2, TaskRunnable taskRunnable) {
        this.cancelled = new AtomicBoolean(false);
        this.state = State.PENDING;
        this.callback = null;
        this.priority = DispatchPriority.NORMAL;
        this.callback = executionMode;
        this.priority = priority2;
        this.task = taskRunnable;
    }

    private void onCancelled() {
    }

    public void cancel() {
        this.cancelled.set(true);
    }

    @Override
    public final int compareTo(DispatchWorkItem dispatchWorkItem) {
        if (this.priority.getValue() > dispatchWorkItem.priority.getValue()) {
            return -1;
        }
        if (this.priority.getValue() < dispatchWorkItem.priority.getValue()) {
            return 1;
        }
        int sequence = this.sequence;
        int otherSequence = dispatchWorkItem.sequence;
        if (sequence < otherSequence) {
            return -1;
        }
        return sequence > otherSequence ? 1 : 0;
    }

    protected final void executeOn(ThreadPoolExecutor threadPoolExecutor) {
        String warning;
        // Ordinal 1 is RUNNING and 2 is FINISHED; a repeated submission only logs a warning and
        // returns.
        if (this.state != State.PENDING) {
            int ordinal = this.state.ordinal();
            if (ordinal == 1) {
                warning = "Cannot execute task: the task is already running.";
            } else if (ordinal == 2) {
                warning = "Cannot execute task: the task has already been executed (a task can be executed only once)";
            } else {
                return;
            }
            AppLogger.warnLog(TAG, warning);
            return;
        }
        // State changes before the hand-off, so a second executeOn call sees RUNNING and is
        // refused.
        this.state = State.RUNNING;
        threadPoolExecutor.execute(this);
    }

    protected TaskRunnable getTask() {
        return this.task;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    protected ExecutionMode getCallback() {
        return this.callback;
    }

    public State getState() {
        return this.state;
    }

    public boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    protected void setSequence(int i) {
        this.sequence = i;
    }

    @Override
    public final void run() {
        // If the task throws, state stays RUNNING and the cancel check is not reached.
        this.task.run();
        this.state = State.FINISHED;
        if (isCancelled()) {
            onCancelled();
        }
    }
}
