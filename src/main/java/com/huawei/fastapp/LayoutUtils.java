package com.huawei.fastapp;

import com.huawei.fastapp.webapp.NativeComponent;

import com.huawei.fastapp.webapp.RefreshablePageView;

public class LayoutUtils {
    public static Object createLayoutParams(RefreshablePageView arg0, NativeComponent<?> arg1) {
        return null;
    }

}
