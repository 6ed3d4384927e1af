/*
 * Validates a JSON parameter string, then starts an explicit Intent to a navigator activity inside
 * the caller's own package, passing the target package, optional path, optional extra data and the
 * source package. Outcomes go back to native code through JNI.onNavigateToQuickAppComplete: code
 * -1 for bad parameters, -3 when the activity cannot be found, and a success callback otherwise.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

/**
* Navigate from one game|fast app to another QuickApp
*/
public class HwGameNavigator {
    private static final String TAG = "HwGameNavigator";

    /**
     * Logs the problem and sends a failure callback with code -1; it does not stop the flow, so
     * each caller returns or branches away right after it.
     */
    private void reportError(String paramError) {
        FastLogUtils.w(TAG, "param error:" + paramError);
        JNI.onNavigateToQuickAppComplete(GameJsCallback.failure("param error:" + paramError, -1));
    }

    public void navigate(Activity activity, String packageName, String paramString) {
        FastLogUtils.i(TAG, "navigate to quickapp begin.");

        // An empty string counts the same as null here, so "" is rejected before parsing.
        if (activity == null || TextUtils.isEmpty(paramString)) {
            reportError("param is null.");
        } else {
            Object paramObj;
            try {
                // JSON.parse can return arrays or plain values as well as objects, which is why
                // the instanceof check below is needed.
                paramObj = JSON.parse(paramString);
            } catch (JSONException ex) {
                reportError("param is not valid json.");
                return;
            }
            if (!(paramObj instanceof JSONObject)) {
                reportError("param is not json object.");
                return;
            }

            JSONObject jsonObject = (JSONObject) paramObj;
            String dstPackageName = jsonObject.getString("packageName");
            if (TextUtils.isEmpty(dstPackageName)) {
                reportError("packageName is null.");
            } else {
                // Navigating to the caller's own package is refused with a parameter error.
                if (dstPackageName.equals(packageName)) {
                    reportError("unable to navigate same app.");
                    return;
                }

                String dstPath = jsonObject.getString("path");
                JSON extraData = null;
                try {
                    // extraData is optional; if reading it as an object throws, the failure is
                    // only logged and the intent is sent without that extra.
                    extraData = jsonObject.getJSONObject("extraData");
                } catch (JSONException ex) {
                    FastLogUtils.d(TAG, "extra data not exist.");
                }

                Intent intent = new Intent();
                // The component is named explicitly in the caller's own package, so the intent can
                // only reach that activity.
                intent.setClassName(activity.getPackageName(), "com.huawei.fastapp.app.processManager.GameNavigatorActivity");
                intent.putExtra("target_pkg_name", dstPackageName);
                if (!TextUtils.isEmpty(dstPath)) {
                    intent.putExtra("target_path", dstPath);
                }

                if (extraData != null) {
                    // The extra data is sent as its JSON text, not as an object.
                    intent.putExtra("targe_extra", extraData.toString());
                }
                intent.putExtra("target_src", packageName);

                try {
                    activity.startActivity(intent);
                    // Success is reported as soon as startActivity returns, not when the target
                    // app has actually opened.
                    onNavigateSuccess();
                } catch (ActivityNotFoundException ex) {
                    FastLogUtils.w(TAG, "target activity not found.");
                    onNavigateFailed();
                }
            }
        }
    }

    public void onNavigateFailed() {
        FastLogUtils.i(TAG, "navigate to quickapp fail.");
        JNI.onNavigateToQuickAppComplete(GameJsCallback.failure("navigate failed.", -3));
    }

    public void onNavigateSuccess() {
        FastLogUtils.i(TAG, "navigate to quickapp success.");
        JNI.onNavigateToQuickAppComplete(GameJsCallback.buildCallbackJson("success", null));
    }
}
