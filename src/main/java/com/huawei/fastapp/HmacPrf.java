package com.huawei.fastapp;

public class HmacPrf {
    public HmacPrf(String arg0) {
    }

}
