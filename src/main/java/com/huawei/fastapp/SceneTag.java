package com.huawei.fastapp;

public class SceneTag {
    private Object key;
    private String packageName;

    /**
     * The exposure key of the row (set from the scene's plugin), as text.
     */
    public String getKey() {
        return key == null ? null : key.toString();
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
