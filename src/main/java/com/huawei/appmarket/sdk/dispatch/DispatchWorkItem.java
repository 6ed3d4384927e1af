/*
 * Wraps a DispatchTask with its mode, priority and sequence, and moves it one way through PENDING,
 * RUNNING and FINISHED. execute submits the item itself to a pool only from PENDING, so each item
 * runs at most once; compareTo supplies the order that the concurrent pool's priority queue uses.
 */
package com.huawei.appmarket.sdk.dispatch;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class DispatchWorkItem implements Runnable, Comparable<DispatchWorkItem> {
    
    private static final String TAG = "DispatchWorkItem";
    
    private final static int NO_INDEX = -1;
    
    private final static int FIRST_INDEX = 1;
    
    /**
     * Set by cancel but read only after the block has run, so it does not stop the block.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    private volatile ItemState state = ItemState.PENDING;
    
    private DispatchTask block;
    
    /**
     * Stays 0 for serial items; DispatchQueue sets it for concurrent ones.
     */
    private int sequence;

    private ExecutionMode mode = null;

    private Priority priority = Priority.NORMAL;

    public DispatchWorkItem(final ExecutionMode mode,
            final Priority priority, final DispatchTask dispatchBlock) {
        this.mode = mode;
        this.priority = priority;
        this.block = dispatchBlock;
    }
    
    protected void setSequence(int sequenceVal){
        this.sequence = sequenceVal;
    }
    
    protected DispatchTask getBlock(){
        return block;
    }

    protected ExecutionMode getMode() {
        return mode;
    }
    
    public ItemState getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
    
    @Override
    public boolean equals(Object o) {
        // Identity equality: two items that compare as 0 are still unequal.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    
    @Override
    public final void run() {
        // If the block throws, state stays RUNNING.
        block.run();
        state = ItemState.FINISHED;
        if (isCancelled()) {
            onComplete();
        }
    }

    /**
     * HIGH (1) sorts before NORMAL (0) whatever the sequence; with equal priority, sequence 3
     * sorts before 5.
     */
    @Override
    public final int compareTo(final DispatchWorkItem obj) {
        // priority comparasion:
        if (priority.getValue() > obj.priority.getValue()) {
            return -1;
        } else if (priority.getValue() < obj.priority.getValue()) {
            return 1;
        }
        // sequence comparasion
        int objSeq = obj.sequence;
        if (sequence < objSeq) {
            return -1;
        } else if (sequence > objSeq) {
            return 1;
        }
        return 0;
    }

    protected final void execute(final ThreadPoolExecutor executor) {
        if (state == ItemState.PENDING) {
            // Set before handing off; if the executor rejects the item, the exception propagates
            // and state stays RUNNING.
            state = ItemState.RUNNING;
            executor.execute(this);
        } else {
            String errorMessage = "Cannot execute task: ";
            switch (state) {
            case RUNNING:
                errorMessage += "the task is already running.";
                HiAppLogger.warn2(TAG, errorMessage);
                break;
            case FINISHED:
                errorMessage += 
                    "the task has already been executed (a task can be executed only once)";
                HiAppLogger.warn2(TAG, errorMessage);
                break;
            // PENDING cannot reach here.
            default:
                break;
            }
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    private void onComplete() {
    }

    public enum ItemState {
        PENDING, RUNNING, FINISHED
    }
}
