/*
 * Plain record of one exposure: an id, a slot number, a start time and a duration, with a toString
 * for logging.
 */
package com.huawei.fastapp.app.management.bean;

public class ExposureRecord {
    private String id;
    private int slotId;
    private long startTime;
    private long duration;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getSlotId() {
        return slotId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // The label in the output is FastAppExposureBean, not this class's name, so logs searched
        // by the class name will not find it.
        return "FastAppExposureBean{" + "id='" + id + '\'' + ", slotId=" + slotId + ", startTime=" + startTime
            + ", duration=" + duration + '}';
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
