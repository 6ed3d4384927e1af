package com.huawei.fastapp;

import android.content.Context;

public class CountryProvider {
    public String getCountry(Context arg0) {
        return null;
    }

    public String getRegion(Context arg0) {
        return null;
    }

}
