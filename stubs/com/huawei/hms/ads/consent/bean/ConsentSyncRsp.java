// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.bean.ConsentSyncRsp, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.bean;

public class ConsentSyncRsp {
    public String getTimestamp() {
        return null;
    }

    public int getConsentStatus() {
        return 0;
    }

    public String getAdProviderIds() {
        return null;
    }
}
