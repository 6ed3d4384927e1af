package com.huawei.fastapp;

/**
 * Outcome of an agreement check: 0, 1, 8 and 9 let the launch go on (9 in trial mode), 2 and 7 mean
 * the user did not agree, 6 asks to reset the agreement state, 4 closes the asking screen.
 */
public class AgreementResult {
    private final int resultCode;

    private String agreementVersion;

    private String appLocale;

    private String serviceCountry;

    public AgreementResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public String getServiceCountry() {
        return serviceCountry;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }
}
