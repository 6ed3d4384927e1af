package com.huawei.fastapp;

import android.content.Context;

public class AbstractBuilder<T0, T1, T2, T3> {
    public AbstractBuilder(Context arg0) {
    }

    public AbstractBuilder() {
    }

}
