/*
 * Empty lifecycle hooks: the constructor ignores its context, and both callbacks do nothing.
 */
package com.huawei.fastapp;

import android.content.Context;

public class WebViewLifecycleListener {
    public WebViewLifecycleListener(Context context) {
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

}
