// Stands in for // Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): bean.network.ConsentConfigRsp, the consent configuration from the server.
package com.huawei.hms.ads.consent.bean.network;

import java.util.List;

public class ConsentConfigRsp {
    private int retcode;

    private int isNeedConsent;

    private List<com.huawei.hms.ads.consent.bean.AdProvider> companies;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public int getIsNeedConsent() {
        return isNeedConsent;
    }

    public void setIsNeedConsent(int isNeedConsent) {
        this.isNeedConsent = isNeedConsent;
    }

    public List<com.huawei.hms.ads.consent.bean.AdProvider> getCompanies() {
        return companies;
    }

    public void setCompanies(List<com.huawei.hms.ads.consent.bean.AdProvider> companies) {
        this.companies = companies;
    }
}
