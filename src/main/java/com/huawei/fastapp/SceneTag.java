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

    public void setKey(Object arg0) {
        this.key = arg0;
    }

    public void setPackageName(String arg0) {
        this.packageName = arg0;
    }

}
