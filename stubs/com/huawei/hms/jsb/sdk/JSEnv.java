// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jsb.sdk.JSEnv, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.jsb.sdk;

public class JSEnv {
    public static Object isJSBUpgrading;  // TODO type: JSEnv.isJSBUpgrading = false;

    public static Object isFrameworkInit;  // TODO type: if (JSEnv.isFrameworkInit) {

    public static Object cpContext;  // TODO type: String reInitResult = JSCore.reInitJSBFramework(JSEnv.cpContext);
}
