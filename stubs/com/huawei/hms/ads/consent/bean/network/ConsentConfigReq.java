// Stands in for // Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): bean.network.ConsentConfigReq, a consent configuration query.
package com.huawei.hms.ads.consent.bean.network;

public class ConsentConfigReq {
    private String consentVersion;

    private int debugFlag;

    private String pkgName;

    public String getConsentVersion() {
        return consentVersion;
    }

    public void setConsentVersion(String consentVersion) {
        this.consentVersion = consentVersion;
    }

    public int getDebugFlag() {
        return debugFlag;
    }

    public void setDebugFlag(int debugFlag) {
        this.debugFlag = debugFlag;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
