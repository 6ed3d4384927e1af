/*
 * Snapshot of one app package's consent state that Consent loads from ConsentStorage as JSON,
 * changes, and writes back. It holds the providers last received from the config service, the
 * providers the user consented to, and the consent status, need-consent flag and status source.
 * The setters take enum constants and store their getValue() integers, and the getters turn those
 * integers back with forValue.
 */
package com.huawei.hms.ads.consent.bean;

import com.huawei.hms.ads.consent.annotations.DataKeep;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.constant.ConsentStatusSource;
import com.huawei.hms.ads.consent.constant.NeedConsent;

import java.util.ArrayList;
import java.util.List;

/**
 * consent cache
 *
 */
@DataKeep
public class ConsentSpCache {
    /**
     * Both lists start empty. A fresh cache therefore has no consented providers, so in Consent a
     * NEED_CONSENT response with any provider fails the containsAll check and resets the status to
     * UNKNOWN.
     */
    private List<AdProvider> adProviders = new ArrayList<>();

    private int consentStatus;

    private List<AdProvider> consentedAdProviders = new ArrayList<>();

    private int needConsent;

    private int consentStatusSource;

    private final String sdkVersion;

    /**
     * These defaults apply whenever Consent finds no saved cache or cannot parse it: consent
     * needed, status unknown, source unknown.
     */
    public ConsentSpCache() {
        needConsent = NeedConsent.NEED_CONSENT.getValue();
        consentStatus = ConsentStatus.UNKNOWN.getValue();
        consentStatusSource = ConsentStatusSource.UNKNOW.getValue();
        // The same version string that Consent sends as the consent version in its config request.
        sdkVersion = "3.4.46.300";
    }

    public List<AdProvider> getAdProviders() {
        return adProviders;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus.getValue();
    }

    public void setConsentStatusSource(ConsentStatusSource consentStatusSource) {
        this.consentStatusSource = consentStatusSource.getValue();
    }

    public void setNeedConsent(NeedConsent needConsent) {
        this.needConsent = needConsent.getValue();
    }

    public void setAdProviders(List<AdProvider> adProviders) {
        // Stores the caller's list itself, so later changes to that list show up in this cache.
        this.adProviders = adProviders;
    }

    public ConsentStatus getConsentStatus() {
        // Converts the stored integer back to an enum through forValue, so whatever forValue does
        // with an unmatched value is what callers get.
        return ConsentStatus.forValue(consentStatus);
    }

    public void setConsentedAdProviders(List<AdProvider> consentedAdProviders) {
        this.consentedAdProviders = consentedAdProviders;
    }

    public NeedConsent getNeedConsent() {
        return NeedConsent.forValue(needConsent);
    }

    public List<AdProvider> getConsentedAdProviders() {
        return consentedAdProviders;
    }
}
