// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.bean.network.ConsentConfigReq, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.bean.network;

public class ConsentConfigReq {
    private String consentVersion;
    private int debugFlag;
    private String pkgName;

    public void setConsentVersion(String a0) {
        this.consentVersion = a0;
    }

    public void setDebugFlag(int a0) {
        this.debugFlag = a0;
    }

    public void setPkgName(String a0) {
        this.pkgName = a0;
    }
}
