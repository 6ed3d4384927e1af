package com.huawei.fastapp;

import android.content.Context;

public class CustomConfig {
    public CustomConfig(Context arg0) {
    }

    public long getExposurePeriod() {
        return 0L;
    }

}
