package com.huawei.fastapp;

import android.content.Context;

public class CacheImpl {
    public CacheImpl(Context arg0, String arg1) {
    }

}
