// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.bean.network.ConsentConfigRsp, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.bean.network;

public class ConsentConfigRsp {
    public int getIsNeedConsent() {
        return 0;
    }

    public int getRetcode() {
        return 0;
    }

    public boolean getCompanies() {
        return false;
    }
}
