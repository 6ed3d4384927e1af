/*
 * Reinitialises the JSB framework directly, with no update screen. It reports the outcome to the
 * JSB module's ResultHandler for the bridge and callback named in the intent, then finishes the
 * activity at once. Because nothing is started for a result, handleResult only logs.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;

import java.lang.reflect.Method;

public class ReloadJSBStrategy implements UpdateStrategy {

    @Override
    public void triggerUpdate(Activity activity, Intent intent) {
        Context cpContext = JSEnv.cpContext;
        // The activity is finished without a reinit when either the stored context or the intent
        // is missing.
        if (cpContext == null || intent == null) {
            Logger.e("SDK", "Get cp context or intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        // 重新初始化升级框架
        String reInitResult = JSCore.reInitJSBFramework(cpContext);
        Logger.i("SDK", "reInit result:" + reInitResult);
        try {
            // 反射调用ResultHandler的handleResult方法，通知异步调用的结果
            String bridgeId = intent.getStringExtra("bridge_id");
            String cbId = intent.getStringExtra("callback_id");
            String invokeResult;
            // Success yields code 0; a failed reinit yields the reinit-failed error.
            if (JSEnv.isFrameworkInit) {
                invokeResult = ErrorResult.createResult(0, "ReInit JSB success.");
            } else {
                invokeResult = ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED);
            }
            // ResultHandler.handleResult is a static method reached through the module's class
            // loader, taking bridge id, callback id and result string.
            ClassLoader jsCoreClassLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class resultHandler = jsCoreClassLoader.loadClass("com.huawei.hms.jsb.update.ResultHandler");
            Method invokeAsyncMethod = resultHandler.getDeclaredMethod("handleResult", String.class,
                    String.class, String.class);
            invokeAsyncMethod.invoke(null, bridgeId, cbId, invokeResult);
        } catch (Exception e) {
            Logger.e("SDK", "ReInitJSBFramework failed.", e);
        }

        // 如果framework重新初始化失败，继续使用原有的JSB kit版本
        if (!JSEnv.isFrameworkInit) {
            Logger.w("SDK", "Reload JSB kit failed, user origin jsb kit version.");
            // After a failed reinit the flag is forced back to true, so callers keep using the kit
            // already loaded.
            JSEnv.isFrameworkInit = true;
        } else {
            Logger.i("SDK", "Reload JSB kit success.");
        }
        CommonUtils.safeFinish(activity);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        Logger.d("SDK", "ReloadJSBStrategy: requestCode:" + requestCode + ", resultCode:" + resultCode);
        // JSB不关注同步阻塞重新加载JSB升级框架的升级结果
    }
}
