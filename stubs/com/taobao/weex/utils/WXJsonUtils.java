// Stand-in for the JS bridge's JSON helpers (com.taobao.weex.utils.WXJsonUtils), on fastjson.
package com.taobao.weex.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXJsonUtils {
    public static <T> List<T> getList(String json, Class<T> clazz) {
        List<T> result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = JSON.parseArray(json, clazz);
            } catch (JSONException e) {
                WXLogUtils.e("WXJsonUtils getList failed: " + e);
            }
        }
        return result == null ? new ArrayList<T>() : result;
    }

    public static String fromObjectToJSONString(Object obj) {
        try {
            return JSON.toJSONString(obj);
        } catch (RuntimeException e) {
            WXLogUtils.e("fromObjectToJSONString failed: " + e);
            return "{}";
        }
    }

    /**
     * Collects the byte arrays among the task arguments (top level or in a task's "args" list).
     */
    public static Object[] extractExtraBytes(Object[] args) {
        List<Object> bytes = new ArrayList<>();
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof byte[]) {
                    bytes.add(arg);
                } else if (arg instanceof Map) {
                    Object taskArgs = ((Map<?, ?>) arg).get("args");
                    if (taskArgs instanceof List) {
                        for (Object item : (List<?>) taskArgs) {
                            if (item instanceof byte[]) {
                                bytes.add(item);
                            }
                        }
                    }
                }
            }
        }
        return bytes.toArray();
    }
}
