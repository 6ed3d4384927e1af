// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.bean.AdProvider, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ads.consent.bean;

public class AdProvider {
    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getPrivacyPolicyUrl() {
        return null;
    }

    public String getServiceArea() {
        return null;
    }

    public boolean valid() {
        return false;
    }

    public Object validPart() {
        return null;
    }
}
