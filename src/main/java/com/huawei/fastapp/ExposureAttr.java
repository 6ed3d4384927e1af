/*
 * Mutable state of one item's exposure: start time, duration, maxPercent and a tracking flag, each
 * a plain field with a getter and a setter. The ExposureEvent constructor copies only the start
 * time and the duration from it.
 */
package com.huawei.fastapp;

public class ExposureAttr {
    private long duration;
    private int maxPercent;
    private long startTime;
    private boolean tracking;

    public long getDuration() {
        return duration;
    }

    public int getMaxPercent() {
        return maxPercent;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxPercent(int maxPercent) {
        this.maxPercent = maxPercent;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

}
