/*
 * Carries the country and service type passed to acceleration calls; the country-only constructor
 * leaves the type at its default.
 */
package com.huawei.appgallery.wlackit.wlackit.api;

public class AccelerateParam {

    /**
     * The value -1 means no service type, and WlacImpl then treats the feature as enabled without
     * a remote config lookup.
     */
    public static final int DEFAULT_SERVICETYPE = -1;

    private String country;

    private int serviceType = DEFAULT_SERVICETYPE;

    public AccelerateParam(int serviceType, String country) {
        this.serviceType = serviceType;
        this.country = country;
    }

    public AccelerateParam(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
