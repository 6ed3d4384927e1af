/*
 * Record of one exposure: id, position, start time, duration, optional event params and a key.
 * ExposureTrackerFragment fills the id, params, start time and position when an exposure starts,
 * and sets the duration when it ends. The constructor taking an ExposureAttr copies only the start
 * time and the duration, so everything else comes through the setters.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import com.alibaba.fastjson.JSONObject;

public class ExposureEvent {
    private long duration;
    private JSONObject eventParams;
    private String id;
    private Object key;
    private int position;
    private long startTime;

    public ExposureEvent() {
    }

    public ExposureEvent(ExposureAttr attr) {
        if (attr != null) {
            this.startTime = attr.getStartTime();
            this.duration = attr.getDuration();
        }
    }

    /**
     * How long the item was exposed.
     */
    public long b() {
        return duration;
    }

    /**
     * The exposure id ("layoutId-step").
     */
    public String c() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        // Any key object becomes its String.valueOf text, for example 42 gives "42"; a null key
        // stays null.
        return key == null ? null : String.valueOf(key);
    }

    public int getOrder() {
        // Returns the position stored by setPosition.
        return position;
    }

    public long getStartTime() {
        return startTime;
    }

    public void i(String msg) {
        // Only logs the message; no field is changed.
        FastLogUtils.i(msg);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEventParams(JSONObject eventParams) {
        this.eventParams = eventParams;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
