package com.huawei.appgallery.foundation.store.bean.installresult;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;

/**
 * Request that reports the result of an install to the store; isAddInstall_ is 1 when the app was
 * installed again over an existing one.
 */
public class ReportInstallResultReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.reportInstallResult";

    private String pkgName_;

    private int isAddInstall_;

    private int result_;

    public ReportInstallResultReqBean() {
        setMethod_(APIMETHOD);
    }

    public String getPkgName_() {
        return pkgName_;
    }

    public void setPkgName_(String pkgName) {
        this.pkgName_ = pkgName;
    }

    public int getIsAddInstall_() {
        return isAddInstall_;
    }

    public void setIsAddInstall_(int isAddInstall) {
        this.isAddInstall_ = isAddInstall;
    }

    public int getResult_() {
        return result_;
    }

    public void setResult_(int result) {
        this.result_ = result;
    }
}
