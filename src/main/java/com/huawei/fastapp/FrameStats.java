/*
 * A mutable holder for a frame's index, size and timeUs. Its getters and setters do no checks, and
 * all three fields start at zero.
 */
package com.huawei.fastapp;

public class FrameStats extends ParentHolder {
    private int index;
    private int size;
    private long timeUs;

    public int getIndex() {
        return this.index;
    }

    public long getTimeUs() {
        return this.timeUs;
    }

    public int getSize() {
        return this.size;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setTimeUs(long j) {
        this.timeUs = j;
    }

    public void setSize(int i) {
        this.size = i;
    }
}
