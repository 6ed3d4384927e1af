/*
 * Small helpers for the websocket module: a scheme-prefix test for websocket urls and the
 * conversion of a JSON array into a list of strings.
 */
package com.huawei.fastapp.api.module.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class WebSocketUtils {
    private static final String WS_PREFIX = "ws:";
    private static final String WSS_PREFIX = "wss:";

    public static boolean isWebSocketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(WS_PREFIX) || url.startsWith(WSS_PREFIX)) {
            return true;
        }
        return false;
    }

    public static ArrayList toStringList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<String> stringArrayList = new ArrayList<>();
        // If reading an element throws, the error is logged and the elements copied so far are
        // returned as a partial list rather than null.
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                stringArrayList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            FastLogUtils.e("Websocket get list exception");
        }
        return stringArrayList;
    }
}
