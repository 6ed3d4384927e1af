// Stands in for the maker's app-update SDK (com.huawei.updatesdk): service.appmgr.bean.ApkUpgradeInfo, a newer version of an app offered by the store.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String package_;

    private int devType_;

    private String downurl_;

    private String sha256_;

    public String getDownurl_() {
        return downurl_;
    }

    public void setDownurl_(String downurl) {
        this.downurl_ = downurl;
    }

    public String getSha256_() {
        return sha256_;
    }

    public void setSha256_(String sha256) {
        this.sha256_ = sha256;
    }

    public String getPackage_() {
        return package_;
    }

    public void setPackage_(String packageName) {
        this.package_ = packageName;
    }

    public int getDevType_() {
        return devType_;
    }

    public void setDevType_(int devType) {
        this.devType_ = devType;
    }
}
