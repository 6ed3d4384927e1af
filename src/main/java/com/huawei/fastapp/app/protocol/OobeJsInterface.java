/*
 * Answers needDisplay from JavaScript, always returning false so the page never shows it.
 */
package com.huawei.fastapp.app.protocol;

import android.webkit.JavascriptInterface;

public class OobeJsInterface {
    private static final String TAG = "OobeJavascriptInterfaceImpl";

    @JavascriptInterface
    public boolean needDisplay() {
        return false;
    }
}
