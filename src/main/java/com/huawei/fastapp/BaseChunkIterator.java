/*
 * Steps a position through the inclusive range from start to end, one unit per next() call.
 * Subclasses read getCurrent() once checkInRange() confirms the position lies inside the range.
 */
package com.huawei.fastapp;

import java.util.NoSuchElementException;

public abstract class BaseChunkIterator implements ChunkIterator {
    private final long start;
    private final long end;
    private long current;

    public BaseChunkIterator(long start, long end) {
        this.start = start;
        this.end = end;
        // Starts one before start so that the first next() lands on start. For example, start 5
        // and end 6 give true, true, then false.
        this.current = start - 1;
    }

    @Override
    public boolean isEndOfData() {
        return current > end;
    }

    protected void checkInRange() {
        if (current < start || current > end) {
            throw new NoSuchElementException();
        }
    }

    protected long getCurrent() {
        return current;
    }

    @Override
    public boolean next() {
        current++;
        return !isEndOfData();
    }
}
