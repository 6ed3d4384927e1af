package com.huawei.fastapp;

public class AgreementResult {
    public String getAgreementVersion() {
        return null;
    }

    public String getAppLocale() {
        return null;
    }

    public boolean getResultCode() {
        return false;
    }

    public String getServiceCountry() {
        return null;
    }

}
