/*
 * Mutable record of a resource. Name and url are set at construction, while timestamp, version,
 * priority, count and flags stay at zero until their setters are called; the class only stores and
 * returns these values.
 */
package com.huawei.fastapp;

/**
 *资源信息
 */
public class ResourceInfo {
    //资源信息
    private String url;
    private String name;
    private long timestamp;
    private int version;
    private int priority;
    private int count;
    private int flags;

    /**
     * No validation is done: a null or empty name or url is stored as given.
     */
    public ResourceInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFlags() {
        return flags;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
