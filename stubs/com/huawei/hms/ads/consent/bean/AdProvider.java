// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): bean.AdProvider, an ad provider the user may consent to.
package com.huawei.hms.ads.consent.bean;

import android.text.TextUtils;

public class AdProvider {
    private String id;

    private String name;

    private String serviceArea;

    private String privacyPolicyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /** Every field is set. */
    public boolean valid() {
        return validPart() && !TextUtils.isEmpty(serviceArea) && !TextUtils.isEmpty(privacyPolicyUrl);
    }

    /** The id and the name are set. */
    public boolean validPart() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
