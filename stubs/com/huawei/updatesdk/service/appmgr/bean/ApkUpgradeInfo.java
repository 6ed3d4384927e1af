// Stands in for the maker's app-update SDK: com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
    private int devType_;

    public String getDownurl_() {
        return null;
    }

    public String getSha256_() {
        return null;
    }

    public String getVersion_() {
        return null;
    }

    public String getSize_() {
        return null;
    }

    public String getNewFeatures_() {
        return null;
    }

    public void setDevType_(int a0) {
        this.devType_ = a0;
    }
}
