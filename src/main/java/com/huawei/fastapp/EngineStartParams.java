package com.huawei.fastapp;

public class EngineStartParams {
    private String agreementVersion;
    private String appLocale;
    private Object appName;
    private Object packageName;
    private String params;
    private String serviceCountry;

    public void setAgreementVersion(String arg0) {
        this.agreementVersion = arg0;
    }

    public void setAppLocale(String arg0) {
        this.appLocale = arg0;
    }

    public void setAppName(Object arg0) {
        this.appName = arg0;
    }

    public void setPackageName(Object arg0) {
        this.packageName = arg0;
    }

    public void setParams(String arg0) {
        this.params = arg0;
    }

    public void setServiceCountry(String arg0) {
        this.serviceCountry = arg0;
    }

}
