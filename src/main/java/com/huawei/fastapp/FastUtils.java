/*
 * Static helpers that return a neutral value (null, "", 0, false or an empty map) when input is
 * missing or a lookup fails, logging failures under TAG.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers shared by the app screens: version of this app, empty checks, safe intent and
 * argument reads.
 */
public final class FastUtils {
    private static final String TAG = "FastUtils";

    /**
     * Package name of the standalone quick app engine.
     */
    private static final String FAST_APP_PACKAGE = "com.huawei.fastapp";

    private FastUtils() {
    }

    /**
     * Reads this app's own package with flags 0. Both version getters use it, so a failed lookup
     * or any RuntimeException from the package manager gives them null to work with.
     */
    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FastLogUtils.e(TAG, "getPackageInfo failed");
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing PackageInfo and a null versionName both give "", so callers never receive
        // null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 also stands for an unknown version.
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isFastAppPackage(Context context) {
        // Only an exact match of the running app's own package name gives true; a null context
        // gives false.
        return context != null && FAST_APP_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Collection<?> list) {
        // Alias of isListEmpty. For a JSONArray argument, Java picks the more specific JSONArray
        // overload below instead.
        return isListEmpty(list);
    }

    public static <T> T getReferent(WeakReference<T> reference) {
        // A null reference and a cleared referent both give null.
        return reference == null ? null : reference.get();
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || key == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            // A malformed extras bundle from another app must not crash the screen.
            FastLogUtils.e(TAG, "getStringExtra failed");
            return null;
        }
    }

    public static Object getArgAt(int index, Object[] args) {
        // A negative or too large index gives null, the same as a null element. For example, index
        // 2 of a two-element array gives null.
        if (args == null || index < 0 || index >= args.length) {
            return null;
        }
        return args[index];
    }

    public static Object firstArgAs(Object[] args) {
        // A null or empty array gives null.
        return getArgAt(0, args);
    }

    /**
     * Parses a JSON object text into a map of its values as strings; empty or bad text gives an
     * empty map.
     */
    public static Map<String, String> jsonToMap(String json) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            // Malformed or non-object text, such as an array, throws here. The catch logs it, and
            // the map is returned empty.
            JSONObject object = JSON.parseObject(json);
            if (object != null) {
                for (Map.Entry<String, Object> entry : object.entrySet()) {
                    // Values are turned into text with String.valueOf, so 1 becomes "1" and a
                    // nested object becomes its JSON text. JSON nulls stay null in the map.
                    result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "jsonToMap failed");
        }
        return result;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.isEmpty();
    }
}
