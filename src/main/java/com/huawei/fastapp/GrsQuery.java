/*
 * Country and integer type of a service-address query, each set by a setter.
 */
package com.huawei.fastapp;

public class GrsQuery {
    private String country;
    private int type;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setType(int type) {
        this.type = type;
    }

}
