package com.huawei.fastapp;

import android.content.Context;

public class BaseContextWrapper {
    public BaseContextWrapper(Context arg0, int arg1) {
    }

}
