/*
 * Plain mutable record of one business's preset values: app id, channel number, HTTP zip code,
 * package name and service type. PresetConfigBuilder fills it and PresetConfigHolder stores and
 * returns it. The holder hands out the same instance each time, so changes to a returned entity
 * are seen by later lookups.
 */
package com.huawei.appgallery.presetconfig.impl;

public class PresetConfigEntity {

    private String appId;

    private String cno;

    private String httpZipCode;

    private String packageName;

    private int serviceType;

    public String getAppId() {
        return appId;
    }

    public String getCno() {
        return cno;
    }

    public String getHttpZipCode() {
        return httpZipCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public void setHttpZipCode(String httpZipCode) {
        this.httpZipCode = httpZipCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

}
