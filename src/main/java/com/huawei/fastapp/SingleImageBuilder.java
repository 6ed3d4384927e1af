package com.huawei.fastapp;

import android.content.Context;

public class SingleImageBuilder {
    public SingleImageBuilder(Context arg0) {
    }

}
