package com.huawei.fastapp;

import java.io.Serializable;

/**
 * APP info class
 */
public class AppInfo2 implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable; changing it makes
     * them fail to deserialize.
     */
    private static final long serialVersionUID = 6321099514219022763L;
    /**
     * Every field starts null, and each getter returns null until the matching setter is called.
     */
    private String appId;
    private String name;
    private String path;
    private String packageName;
    private String version;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
