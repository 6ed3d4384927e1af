package com.huawei.fastapp;

public class AmsRequestOptions {
    public AmsRequestOptions build() {
        return this;
    }

    public static AmsRequestOptions builder() {
        return null;
    }

}
