/*
 * Holds one component's data: whether it is enabled (false until set), its URL, its name and a
 * timestamp. The accessors only read and write these fields, with no checks or conversions.
 */
package com.huawei.fastapp;

/**
 * 组件信息类
 */
public class UnitInfo {
    // 是否使能
    private boolean enabled = false;

    // 组件对应url
    private String url;

    // 组件名字
    private String name;

    // 时间戳
    private long timestamp;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
