package com.huawei.fastapp.app.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Small helpers for collections, arrays and references.
 */
public final class CollectionUtils {
    private static final String TAG = "CollectionUtils";

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The first element, or null for a null or empty array.
     */
    public static Object getFirst(Object... args) {
        return isEmpty(args) ? null : args[0];
    }

    /**
     * The referent of a weak or soft reference, or null when the reference is null or cleared.
     */
    public static <T> T getReference(Reference<T> ref) {
        return ref == null ? null : ref.get();
    }

    public static <T> T getReferent(Reference<T> ref) {
        return getReference(ref);
    }

    public static <T> T getRefValue(Reference<T> ref) {
        return getReference(ref);
    }

    /**
     * Reads the stored permission reasons (a JSON object of permission name to reason).
     */
    public static Map<String, String> parsePermissionReasons(String json) {
        Map<String, String> result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    Object value = entry.getValue();
                    result.put(entry.getKey(), value == null ? null : value.toString());
                }
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse permission reasons failed");
        }
        return result;
    }
}
