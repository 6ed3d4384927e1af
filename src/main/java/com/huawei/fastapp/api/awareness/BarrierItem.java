/*
 * Plain holder for one stored barrier. Its four string fields mirror the app_id, barrier_key,
 * notification and pkg_name columns, with no validation or defaults, so any field may be null.
 * notification carries the JSON text that AwarenessNotifyActivity parses.
 */
package com.huawei.fastapp.api.awareness;

/**
 * birrier 模型
 *
 */
public class BarrierItem {
    private String appId; // appid
    private String barrierKey; // key
    private String notification; // 通知内容
    private String pkgName; // 包名

    public String getAppId() {
        return appId;
    }

    public String getBarrierKey() {
        return barrierKey;
    }

    public String getNotification() {
        return notification;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBarrierKey(String barrierKey) {
        this.barrierKey = barrierKey;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
