/*
 * Static fastjson helpers for scene responses: they read one string field from JSON text, read the
 * code and totalPage values from a parsed response, turn a URL-style query string into JSON text,
 * and launch an rpk page. Each reader catches parse and lookup failures and logs them. It then
 * returns a fixed default ("" for a field, "-1" for the code, false for success, 0 for pages), so
 * callers never get an exception from these readers.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

/**
 * Scene utils
 *
 */
public class SceneUtils {
    private static final String TAG = "SceneUtils";

    /**
     * get address from json format
     *
     * @param addressJson String
     * @return String
     */
    public static String getAddress(String addressJson) {
        // getAddress and getDistance both delegate to getJsonField, so empty input, invalid JSON
        // or a missing key all give an empty string.
        return getJsonField(addressJson, "address");
    }

    /**
     * get distance from json format
     *
     * @param distanceJson String
     * @return String
     */
    public static String getDistance(String distanceJson) {
        return getJsonField(distanceJson, "distance");
    }

    /**
     * getResponseCode
     *
     * @param sceneResponse JSONObject response
     * @return String
     */
    public static String getResponseCode(JSONObject sceneResponse) {
        if (sceneResponse == null) {
            FastLogUtils.w(TAG, "sceneResponse is null");
            return "-1";
        }
        // Null input is handled above, so the "-1" default survives only when getString throws.
        String responseCode = "-1";
        try {
            responseCode = sceneResponse.getString("code");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get message code throw ");
        }

        return responseCode;
    }

    /**
     * isSuccessResponse
     *
     * @param sceneResponse JSONObject response
     * @return boolean
     */
    public static boolean isSuccessResponse(JSONObject sceneResponse) {
        if (sceneResponse == null) {
            FastLogUtils.w(TAG, "sceneResponse is null");
            return false;
        }

        try {
            // Success means the code field reads as the string "0"; any other value, a missing key
            // or an exception gives false.
            if ("0".equals(sceneResponse.getString("code"))) {
                FastLogUtils.w(TAG, "SUCCESS,code is " + sceneResponse.getString("code"));
                return true;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "isSuccessMessage ");
        }

        return false;
    }

    /**
     * getJsonField
     *
     * @param jsonString String
     * @param jsonKey String
     * @return String
     */
    public static String getJsonField(String jsonString, String jsonKey) {
        // Empty text or an empty key returns "" before any parsing is tried.
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(jsonKey)) {
            return "";
        }
        String jsonValue = "";
        try {
            JSONObject object = JSON.parseObject(jsonString);
            // Checking for the key first keeps a missing field at "" rather than whatever
            // getString gives for an absent key.
            if (object.containsKey(jsonKey)) {
                jsonValue = object.getString(jsonKey);
            }

        } catch (Exception e) {
            FastLogUtils.e(TAG, "getAddress throw");
        }

        return jsonValue;
    }

    /**
     * getTotalPage
     *
     * @param sceneResponse JSONObject
     * @return int
     */
    public static int getTotalPage(JSONObject sceneResponse) {
        int totalPage = 0;
        if (sceneResponse == null) {
            FastLogUtils.w(TAG, "getTotalPage is null");
            return totalPage;
        }

        try {
            // A missing key leaves 0; a value that cannot be read as an integer throws, is caught,
            // and also leaves 0.
            if (sceneResponse.containsKey("totalPage")) {
                totalPage = sceneResponse.getInteger("totalPage");
                FastLogUtils.d(TAG, "getTotalPage--->" + totalPage);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get total page throw");
        }

        return totalPage;
    }

    /**
     * convertQueryToJson
     *
     * @param queryStr String
     * @return String
     */
    public static String convertQueryToJson(String queryStr) {
        if (TextUtils.isEmpty(queryStr)) {
            return null;
        }

        // Text with no "=" at all is rejected as a whole with null.
        if (!queryStr.contains("=")) {
            return null;
        }

        JSONObject object = new JSONObject();
        String[] querys = queryStr.split("&");
        for (String queryItem : querys) {
            // Only items that split into exactly two parts are kept. For "x=1&y=2&z&w=a=b&v=", the
            // result holds x=1 and y=2, while "z", "w=a=b" and "v=" are dropped. Values are stored
            // as they are, without URL decoding.
            String[] value = queryItem.split("=");
            if (value.length == 2) {
                object.put(value[0], value[1]);
            }
        }
        return object.toJSONString();
    }

    /***
     * start rpk load app
     * @param context Context
     * @param rpkBean ShareInfoResponse
     * @param queryJson String
     */
    public static void startRpkLoad(Context context, ShareInfoResponse rpkBean, String queryJson) {
        if (context == null) {
            FastLogUtils.e(TAG, "start rpk context is null");
            return;
        }
        if (rpkBean == null) {
            FastLogUtils.e(TAG, "start rpk bean is null");
            return;
        }

        RpkPageInfo launchInfo = new RpkPageInfo();
        // The rpk name is the fixed string "discoveryCardapps"; the bean's package name becomes
        // the page URI and its page path the page id.
        launchInfo.setRpkName("discoveryCardapps");
        launchInfo.setPageUri(rpkBean.getPackageName());
        launchInfo.setPageId(rpkBean.getPagePath());
        launchInfo.setPageRoute(rpkBean.getPageRoute());
        launchInfo.setDisplayModeEnabled(false);
        launchInfo.setExtrasFromJson(queryJson);
        Intent intent = new Intent();
        // The page info travels under "rpk_load_page", the same extra key that DeepLinkActivity,
        // GameNavigatorActivity and H5LoaderService use for it.
        intent.putExtra("rpk_load_page", launchInfo);
        QuickAppManager.getInstance().launchFromIntent(context, intent, null);
    }
}
