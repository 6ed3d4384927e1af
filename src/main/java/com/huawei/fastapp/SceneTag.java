package com.huawei.fastapp;

public class SceneTag {
    private Object key;
    private String packageName;

    public String getKey() {
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
