/*
 * Exposes one JavaScript query, needDisplay, which always answers false to the calling page.
 */
package com.huawei.fastapp.app.protocol;

import android.webkit.JavascriptInterface;

public class OobeJavascriptInterface {
    private static final String TAG = "OobeJavascriptInterfaceImpl";

    @JavascriptInterface
    public boolean needDisplay() {
        return false;
    }
}
