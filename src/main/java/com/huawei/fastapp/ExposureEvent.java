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

    public ExposureEvent(ExposureAttr arg0) {
    }

    public Object b() {
        return null;
    }

    public String c() {
        return null;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return null;
    }

    public Object getOrder() {
        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public void i(String arg0) {
        FastLogUtils.i(arg0);
    }

    public void setDuration(long arg0) {
        this.duration = arg0;
    }

    public void setEventParams(JSONObject arg0) {
        this.eventParams = arg0;
    }

    public void setId(String arg0) {
        this.id = arg0;
    }

    public void setKey(Object arg0) {
        this.key = arg0;
    }

    public void setPosition(int arg0) {
        this.position = arg0;
    }

    public void setStartTime(long arg0) {
        this.startTime = arg0;
    }

}
