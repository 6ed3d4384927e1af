package com.huawei.fastapp;

import android.content.Context;

public class CardJsonParser {
    public void init(Context arg0) {
    }

    public boolean parse(String arg0, CardConfig arg1) {
        return false;
    }

}
