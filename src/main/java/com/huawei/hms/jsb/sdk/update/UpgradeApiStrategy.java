/*
 * Runs a developer-requested JSB kit update. triggerUpdate saves the bridge and callback ids from
 * the request and launches update_intent with request code 10004. handleResult turns the returned
 * code into a result string, which notifyResult passes to the JSB module's ResultHandler by
 * reflection. The two saved ids are the state shared between the calls.
 */
package com.huawei.hms.jsb.sdk.update;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.jsb.sdk.JSCore;
import com.huawei.hms.jsb.sdk.JSEnv;
import com.huawei.hms.jsb.sdk.error.ErrorResult;
import com.huawei.hms.jsb.sdk.error.JSBError;
import com.huawei.hms.jsb.sdk.utils.CommonUtils;
import com.huawei.hms.jsb.sdk.utils.Logger;
import com.huawei.hms.jsb.sdk.utils.UpdateResultUtils;

import java.lang.reflect.Method;

/**
 * 开发者API升级触发
 * 开发者通过API调用触发升级之后，通过反射调用ResultHandler通知异步调用的结果。
 */
public class UpgradeApiStrategy implements UpdateStrategy {
    /**
     * Set in triggerUpdate; while it is null, handleResult reports nothing.
     */
    private String bridgeId;
    private String callbackId;

    @Override
    public void triggerUpdate(Activity activity, Intent intent) {
        if (activity == null) {
            Logger.e("SDK", "Get activity failed: null.");
            return;
        }
        if (intent == null) {
            Logger.e("SDK", "Get request intent failed: null.");
            CommonUtils.safeFinish(activity);
            return;
        }
        try {
            bridgeId = intent.getStringExtra("bridge_id");
            callbackId = intent.getStringExtra("callback_id");
            Intent updateIntent = (Intent) intent.getParcelableExtra("update_intent");
            if (updateIntent == null) {
                Logger.w("SDK", "Get updateIntent failed: null.");
                CommonUtils.safeFinish(activity);
                return;
            }
            // Strips every URI grant flag from the forwarded intent before launch.
            updateIntent.setFlags(updateIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            Logger.i("SDK", "UpgradeApiStrategy: Ready to update jsb kit");
            Logger.d("SDK", "updateIntent :" + updateIntent);
            activity.startActivityForResult(updateIntent, 10004);
        } catch (Exception e) {
            Logger.e("SDK", "triggerJsbKitUpdate failed.", e);
            CommonUtils.safeFinish(activity);
        }
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10004) {
            return;
        }
        if (bridgeId == null) {
            Logger.w("SDK", "bridgeId is invalid: null.");
            return;
        }
        handleUpdateResult(resultCode, data);
    }

    private void handleUpdateResult(int resultCode, Intent data) {
        try {
            // 更新成功
            if (resultCode == 1) {
                // 重新初始化升级框架
                String reInitResult = JSCore.reInitJSBFramework(JSEnv.cpContext);
                // resultCode 1 (Activity.RESULT_FIRST_USER) is the only case that reinitialises
                // the framework; the outcome is read from JSEnv.isFrameworkInit, and the returned
                // string is just logged.
                Logger.i("SDK", "reInitResult:" + reInitResult);
                if (JSEnv.isFrameworkInit) {
                    notifyResult(ErrorResult.createResult(0, "upgrade and reload jsb kit success."));
                    return;
                }
                notifyResult(ErrorResult.createResult(JSBError.JSB_FRAMEWORK_REINIT_FAILED));
                return;
            }
            // 其他结果
            notifyResult(buildResultString(resultCode, data));
        } catch (Exception e) {
            // An exception from reinit or from building the result is logged, and then no result
            // is sent.
            Logger.e("SDK", "handleResult failed.", e);
        }
    }

    /**
     * Invokes the static ResultHandler.handleResult(bridgeId, callbackId, code), loaded through
     * the module's class loader; failures are only logged.
     */
    private void notifyResult(String code) {
        try {
            ClassLoader jsCoreClassLoader = JSCore.getJSBModule().getModuleContext().getClassLoader();
            Class resultHandler = jsCoreClassLoader.loadClass("com.huawei.hms.jsb.update.ResultHandler");
            Method invokeAsyncMethod = resultHandler.getDeclaredMethod("handleResult", String.class,
                    String.class, String.class);
            invokeAsyncMethod.invoke(null, bridgeId, callbackId, code);
        } catch (Exception e) {
            Logger.e("SDK", "notifyResult failed.", e);
        }
    }

    private String buildResultString(int resultCode, Intent data) {
        Logger.i("SDK", "Ready to make resultStr for update.");
        // Activity.RESULT_OK (-1) counts as success without a reinit, unlike resultCode 1.
        if (resultCode == Activity.RESULT_OK) {
            return ErrorResult.createResult(0, "Upgrade JSB kit success.");
        }
        // With no result intent, the failure code is returned without any description lookup.
        if (data == null) {
            Logger.w("SDK", "Get kit_update_result failed: data is null.");
            return ErrorResult.createResult(JSBError.JSB_KIT_UPGRADE_FAILED);
        }
        // Without the extra, -200 is used, which differs from 1 and so maps to the upgrade-failed
        // code. Example: kit_update_result 1 gives errCode 0, and 3 gives
        // JSB_KIT_UPGRADE_FAILED.first, both with the description from UpdateResultUtils.
        int updateResult = data.getIntExtra("kit_update_result", -200);
        Logger.i("SDK", "kit_update_result is :" + updateResult);
        String resultStr = UpdateResultUtils.getResultDesc(updateResult);
        int errCode = 0;
        if (updateResult != 1) {
            errCode = JSBError.JSB_KIT_UPGRADE_FAILED.first;
        }
        Logger.i("SDK", "errCode:" + errCode + ", resultStr is :" + resultStr);
        String errResult = ErrorResult.createResult(errCode, resultStr);
        return errResult;
    }
}
