package com.huawei.fastapp;

import android.content.Context;

public class WebViewLifecycleListener {
    public WebViewLifecycleListener(Context arg0) {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

}
