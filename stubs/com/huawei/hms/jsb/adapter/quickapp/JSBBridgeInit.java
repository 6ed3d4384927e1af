// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): adapter.quickapp.JSBBridgeInit, which starts the bridge with its safety checker.
// The bridge's core module comes from HMS Core, which is not on this device: the framework stays uninitialised.
package com.huawei.hms.jsb.adapter.quickapp;

import android.app.Application;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;

public class JSBBridgeInit {
    private static IJSBSafetyChecker safetyChecker;

    public static synchronized void initFramework(Application application, IJSBSafetyChecker checker) {
        safetyChecker = checker;
        JSEnv.cpContext = application;
        JSEnv.isFrameworkInit = JSCore.initJSBFramework(application);
    }

    public static synchronized IJSBSafetyChecker getSafetyChecker() {
        return safetyChecker;
    }
}
