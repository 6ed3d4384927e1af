/*
 * Plain holder for a resource's name, URL and int priority, with a getter and setter for each and
 * no validation or ordering logic.
 */
package com.huawei.fastapp;

public class ResourcePriorityInfo {
    private String name;

    private String url;

    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String str) {
        url = str;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String str) {
        name = str;
    }

    public String getName() {
        return name;
    }
}
