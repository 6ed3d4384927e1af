/*
 * Opens another quick app from the running game. It checks a JSON parameter string, then starts a
 * fixed navigator activity inside the host's own package. navigate requires an activity and a
 * packageName that differs from currentPackageName. It then passes the target package, an optional
 * path, optional extraData and the source package as intent extras. Results go to
 * JNI.onNavigateToQuickAppComplete: code -1 for parameter errors, -3 when the activity is not
 * found, and a success result once startActivity returns.
 */
package app.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

public class NavigatorApi {
    private static final String TAG = "HwGameNavigator";

    public void navigate(Activity activity, String currentPackageName, String paramStr) {
        FastAppLog.info(TAG, "navigate to quickapp begin.");

        if (activity == null || TextUtils.isEmpty(paramStr)) {
            reportParamError("param is null.");
            return;
        }

        // Valid JSON can still parse to an array or a plain value; the instanceof check below
        // rejects those.
        Object parmaObj = JSON.parse(paramStr);

        if (!(parmaObj instanceof JSONObject)) {
            reportParamError("param is not json object.");
            return;
        }

        JSONObject paramObj = (JSONObject) parmaObj;

        String packageName = paramObj.getString("packageName");

        if (TextUtils.isEmpty(packageName)) {
            reportParamError("packageName is null.");
            return;
        }

        // Navigating to the app that is already running is refused.
        if (packageName.equals(currentPackageName)) {
            reportParamError("unable to navigate same app.");
            return;
        }

        String path = paramObj.getString("path");
        JSONObject extraObj = null;

        // A JSONException here leaves extraObj null, and navigation goes on without extra data.
        try {
            extraObj = paramObj.getJSONObject("extraData");
        } catch (JSONException e) {
            FastAppLog.debug(TAG, "extra data not exist.");
        }

        Intent intent = new Intent();
        // The target component is looked up in the host's own package, taken from
        // activity.getPackageName().
        intent.setClassName(activity.getPackageName(), "com.huawei.fastapp.app.processManager.GameNavigatorActivity");
        intent.putExtra("target_pkg_name", packageName);

        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("target_path", path);
        }

        if (extraObj != null) {
            intent.putExtra("targe_extra", extraObj.toString());
        }

        intent.putExtra("target_src", currentPackageName);

        try {
            // Success is reported as soon as startActivity returns, not when the target app is
            // actually shown.
            activity.startActivity(intent);
            onNavigateSuccess();

        } catch (ActivityNotFoundException e) {
            FastAppLog.warn(TAG, "target activity not found.");
            onNavigateFail();
        }
    }

    public void onNavigateSuccess() {
        FastAppLog.info(TAG, "navigate to quickapp success.");
        JNI.onNavigateToQuickAppComplete(GameCallback.buildResult("success", null));
    }

    public void onNavigateFail() {
        FastAppLog.info(TAG, "navigate to quickapp fail.");
        JNI.onNavigateToQuickAppComplete(GameCallback.buildFailResult("navigate failed.", -3));
    }

    /**
     * Logs the message and reports it to native code as a parameter error with code -1.
     */
    private void reportParamError(String msg) {
        FastAppLog.warn(TAG, "param error:" + msg);
        JNI.onNavigateToQuickAppComplete(GameCallback.buildFailResult("param error:" + msg, -1));
    }
}
