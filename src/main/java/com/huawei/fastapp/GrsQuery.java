package com.huawei.fastapp;

public class GrsQuery {
    private String country;
    private int type;

    public void setCountry(String arg0) {
        this.country = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }

}
