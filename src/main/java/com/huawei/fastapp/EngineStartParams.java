/*
 * Holds the values an engine start is given; each setter stores its argument unchanged, with no
 * check or conversion. The app name and package name are typed as Object, so a value of any type
 * is kept.
 */
package com.huawei.fastapp;

public class EngineStartParams {
    private String agreementVersion;
    private String appLocale;
    private Object appName;
    private Object packageName;
    private String params;
    private String serviceCountry;

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public void setAppName(Object appName) {
        this.appName = appName;
    }

    public void setPackageName(Object packageName) {
        this.packageName = packageName;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setServiceCountry(String serviceCountry) {
        this.serviceCountry = serviceCountry;
    }

}
