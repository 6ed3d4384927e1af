// Stand-in for com.huawei.hihealthkit.context.QuickAppInfo of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.context;

/**
 * The quick app calling the health kit: id, package, signing fingerprint and name.
 */
public class QuickAppInfo {
    private String appId;

    private String packageName;

    private String fingerPrint;

    private String name;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
