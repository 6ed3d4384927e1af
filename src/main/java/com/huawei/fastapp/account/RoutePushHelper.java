/*
 * Forwards a navigation request to the Weex bridge of one instance. Web addresses go to the
 * webview module's loadUrl, and anything else is turned into a JSON route and sent to the router
 * module's push. The second helper adds a jump flag to a JSON push parameter and leaves input it
 * cannot parse as it was.
 */
package com.huawei.fastapp.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKManager;

/**
 * RoutePushHelper
 */
public class RoutePushHelper {

    public static void pushRoute(String instanceId, String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        if (param.startsWith("http://") || param.startsWith("https://")) {
            JSONObject loadParam = new JSONObject();
            loadParam.put("url", param);
            JSONArray params = new JSONArray();
            params.add(loadParam);
            WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(
                    instanceId, "system.webview", "loadUrl", params);
        } else {
            String newParam = RouteUrlParser.parseUrlToJson(param);
            JSONArray params = new JSONArray();
            params.add(newParam);
            WXSDKManager.getInstance().getWXBridgeManager().callModuleMethod(
                    instanceId, "system.router", "push", params);
        }
    }

    public static String addRpkJumpFlag(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject result = JSON.parseObject(param);
                result.put("isInRpkJump", true);
                param = JSON.toJSONString(result);
            } catch (JSONException e) {
                FastAppLog.error("RouterModule: parse push param error");
            }
        }
        return param;
    }
}
