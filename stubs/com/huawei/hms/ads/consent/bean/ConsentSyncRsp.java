// Stands in for // Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): bean.ConsentSyncRsp, the server's answer to a consent sync.
package com.huawei.hms.ads.consent.bean;

public class ConsentSyncRsp {
    private Long timestamp;

    private int consentStatus;

    private String adProviderIds;

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public String getAdProviderIds() {
        return adProviderIds;
    }

    public void setAdProviderIds(String adProviderIds) {
        this.adProviderIds = adProviderIds;
    }
}
