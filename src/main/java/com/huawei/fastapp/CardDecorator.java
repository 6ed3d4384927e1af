package com.huawei.fastapp;

import android.view.View;

public class CardDecorator {
    public static Object create(View arg0, ParamBuilder arg1) {
        return null;
    }

    public static Object of(View arg0, ParamBuilder arg1) {
        return null;
    }

}
