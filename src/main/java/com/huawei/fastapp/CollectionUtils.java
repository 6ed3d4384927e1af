/*
 * Static helpers that turn null, missing or failing input into empty values, null, false or a
 * supplied default instead of exceptions. They read the app's own version name and code from
 * PackageManager, take typed arguments out of varargs arrays, read Intent extras and weak
 * references, run Boolean, string and version checks, convert between JSON and maps with fastjson,
 * and set view margins. No state is kept between calls.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    private static final String TAG = "FastUtils";

    /**
     * Returns "" for a null context and when the lookup fails; a successful lookup returns
     * versionName as stored, which can itself be null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        if (context == null) {
            return "";
        }
        try {
            // 通过PackageManager获取当前应用的包信息
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException | NullPointerException ex) {
            FastLogUtils.e(TAG, "getAppVersionName throw");
        }
        return versionName;
    }

    /**
     * Returns the context itself when it is the Application, the Activity's Application when it is
     * an Activity, and null for any other context such as a Service.
     */
    public static Application getApplication2(Context context) {
        Object app = null;
        if (context instanceof Application) {
            app = (Application) context;
        } else if (context instanceof android.app.Activity) {
            app = ((Activity)context).getApplication();
        }

        return (Application)app;
    }

    /**
     * Null means either a null or empty array or a null first element.
     */
    public static Object firstArg(Object... args) {
        Object result = null;
        if (args != null && args.length >= 1) {
            result = args[0];
        }

        return result;
    }

    /**
     * The cast to T is unchecked, so a wrong type argument fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public static <T> T firstArgAs(Object... args) {
        Object result = null;
        if (args == null || args.length < 1) {
            return null;
        }
        try {
            result = args[0];
        } catch (Exception e) {
            FastLogUtils.e(TAG, "ignore");
        }
        return (T) result;
    }

    /**
     * Returns "" for a null intent or empty key, but null when the extra is absent, because
     * Intent.getStringExtra returns null then.
     */
    public static String getStringExtra(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String result = "";
        try {
            result = intent.getStringExtra(key);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getStringExtra exception.");
        }
        return result;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     *            应用Application的Context
     * @return 应用的版本号
     */
    public static int getAppVersionCode(Context context) {
        // 0 is returned both for a null context and for a failed lookup.
        int versionCode = 0;
        if (context == null) {
            return 0;
        }
        try {
            // 通过PackageManager获取当前应用的包信息
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException | NullPointerException ex) {
            FastLogUtils.e(TAG, "getAppVersionName throw");
        }
        return versionCode;
    }

    /**
     * Null both when no reference is given and when its referent has been cleared.
     */
    public static <T> T getReferent(WeakReference<T> referent) {
        return referent != null ? referent.get() : null;
    }

    /**
     * Bounds are checked before indexing, e.g. index 2 on a two-element array returns null; as in
     * firstArgAs, the cast to T is unchecked.
     */
    public static <T> T getArgAt(int index, Object... args) {
        Object result = null;
        if (args == null || index < 0 || index >= args.length) {
            return null;
        }

        try {
            result = args[index];
        } catch (Exception e) {
            FastLogUtils.e(TAG, "ignore");
        }

        return (T) result;
    }

    /**
     * Treats null as false, avoiding the NullPointerException that unboxing null would throw.
     */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * True only when the running package name equals one of two fixed names: a base name or that
     * name followed by ".dev".
     */
    public static boolean isFastAppPackage(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return "com.huawei.fastapp".equals(packageName) || "com.huawei.fastapp.dev".equals(packageName);
    }

    /**
     * Case-sensitive and untrimmed: "TRUE" and " true" both give false.
     */
    public static boolean isTrueString(String value) {
        return "true".equals(value);
    }

    /**
     * The comparison is inclusive, e.g. version 100 against target 100 gives true. From Android P
     * getLongVersionCode is used, so the major part in the high 32 bits counts too; older releases
     * compare the int versionCode. A null package info returns the caller's default.
     */
    public static boolean isVersionCodeAbove(PackageInfo pkgInfo, long target, boolean defaultVal) {
        if (pkgInfo == null) {
            return defaultVal;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            long longVersion = pkgInfo.getLongVersionCode();
            FastLogUtils.d(TAG, "isVersionCodeAbove:" + ",packageName:" + pkgInfo.packageName + ",longVersion:"
                    + longVersion + ",target:" + target + ",result:" + (longVersion >= target));
            return longVersion >= target;
        } else {
            FastLogUtils.d(TAG, "isVersionCodeAbove:" + ",packageName:" + pkgInfo.packageName + ",versionCode:"
                    + pkgInfo.versionCode + ",target:" + target + ",result:" + (pkgInfo.versionCode >= target));
            return pkgInfo.versionCode >= target;
        }
    }

    /**
     * A JSON object comes back as fastjson's own map, since JSONObject implements Map; arrays,
     * scalars, "{}", empty input and parse errors give an empty HashMap. Values are not turned
     * into strings, so a JSON number is still an Integer at runtime despite the String type
     * argument.
     */
    public static Map<String, String> jsonToMap(String jsonString) {
        Map<String, String> result = new HashMap<String, String>();

        if (TextUtils.isEmpty(jsonString) || "{}".equals(jsonString)) {
            return result;
        }

        try {
            Object resultObj = JSON.parse(jsonString);
            if (resultObj instanceof Map) {
                return (Map<String, String>) resultObj;
            }
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.e(TAG, "jsonStringToMap exception.");
        }

        return result;
    }

    /**
     * True only when both strings are non-empty, equally long and a sorts before b, e.g. "1.2.3"
     * vs "1.2.4" is true while "1.2" vs "1.10" is false because the lengths differ.
     */
    public static boolean isLessSameLength(String a, String b) {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && a.length() == b.length() && a.compareTo(b) < 0;
    }

    public static String nullToEmpty(String val) {
        return val == null ? "" : val;
    }

    /**
     * Parses the value's string form, so Integer 5 and "5" both give 5, while 5.0 (read as "5.0")
     * or " 5" fall back to defVal.
     */
    public static int parseIntOrDefault(Object value, int defVal) {
        if (value == null) {
            return defVal;
        }

        int intResult = defVal;
        try {
            intResult = Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "parseInt exception:" + value);
        }

        return intResult;
    }

    /**
     * Only views whose layout params already support margins change; the params object is edited
     * in place.
     */
    public static void setMargins2(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(left, top, right, bottom);
        }
    }

    /**
     * Always returns a new mutable list, empty for null, so callers never get a list that holds
     * null.
     */
    public static <T> List<T> wrapInList(T value) {
        if (value == null) {
            return new ArrayList<T>();
        }
        List<T> valueList = new ArrayList<>();
        valueList.add(value);
        return valueList;
    }

    /**
     * Returns "" for null input or a serialization error.
     */
    public static String toJsonString(Object obj) {
        String result = "";
        if (obj == null) {
            return result;
        }

        try {
            result = JSON.toJSONString(obj);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "toJsonString exception:");
        }

        return result;
    }
}
