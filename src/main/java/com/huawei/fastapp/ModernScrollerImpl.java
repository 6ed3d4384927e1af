package com.huawei.fastapp;

import android.content.Context;

public class ModernScrollerImpl {
    public ModernScrollerImpl(Context arg0) {
    }

}
