// Stand-in for com.google.android.exoplayer2.upstream.DefaultAllocator (ExoPlayer 2.11 core): allocations of a fixed
// length.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator implements Allocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private int allocatedCount;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            allocatedCount = 0;
        }
    }

    /**
     * Always 0 in this stub, as nothing raises allocatedCount. ExoPlayer's allocator counts each
     * allocation it hands out.
     */
    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
