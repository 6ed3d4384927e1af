package com.huawei.fastapp;

import com.huawei.fastapp.webapp.NativeComponent;

public class LayoutParamsHelper {
    public static Object buildLayoutParams(TextStyle2 arg0, NativeComponent<?> arg1) {
        return null;
    }

}
