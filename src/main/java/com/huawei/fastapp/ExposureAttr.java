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

    public void setDuration(long arg0) {
        this.duration = arg0;
    }

    public void setMaxPercent(int arg0) {
        this.maxPercent = arg0;
    }

    public void setStartTime(long arg0) {
        this.startTime = arg0;
    }

    public void setTracking(boolean arg0) {
        this.tracking = arg0;
    }

}
