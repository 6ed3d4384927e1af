package com.huawei.fastapp;

import android.content.Context;

public class AuthCache {
    public BundleInfo load(String arg0, Context arg1) {
        return null;
    }

    public void save(BundleInfo arg0, Context arg1) {
    }

}
