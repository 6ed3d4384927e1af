/*
 * Serializable holder of request settings: a version name, an API level starting at 11, and three
 * deprecated fields that keep their accessors. Each setter only stores its value; nothing is
 * checked or derived.
 */
package com.huawei.fastapp;

import java.io.Serializable;

public class RequestConfig implements Serializable {
    /**
     * Set explicitly so the serialized form stays compatible as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * label
     */
    @Deprecated
    private String label;

    /**
     * iconPath
     */
    @Deprecated
    private String iconPath;

    /**
     * packageName
     */
    @Deprecated
    private String packageName;

    private String versionName;

    /**
     * Stays 11 unless setApiLevel is called.
     */
    private int apiLevel = 11;

    public RequestConfig() {
        // do nothing
    }

    @Deprecated
    public String getLabel() {
        return label;
    }

    @Deprecated
    public String getIconPath() {
        return iconPath;
    }

    @Deprecated
    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    @Deprecated
    public void setLabel(String label) {
        this.label = label;
    }

    @Deprecated
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    @Deprecated
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }
}
