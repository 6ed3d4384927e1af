/*
 * Finds the package name of the app that launched a given activity by reaching the system activity
 * manager through reflection and asking it who launched the activity's token. On Android O and
 * later the manager comes from ActivityManager.getService, and before that from
 * ActivityManagerNative.getDefault. The token comes from the activity itself. A failed lookup, a
 * missing token or a non-string reply yields an empty string, never null.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.IBinder;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Deep link helper
 */
public class DeepLinkHelper {
    private static final String TAG = "DeepLinkHelper";

    /**
     * getCallerPackageName
     *
     * @param activity application activity
     * @return caller app package name
     */
    public String getCallerPackageName(Activity activity) {
        // Empty string is returned on every failure path, so callers can check emptiness without a
        // null check.
        String callerPackageName = "";
        try {
            Class<?> activityManagerNative;
            Class<?> iActivityManagerClass;
            Object am;
            // Android O and later expose the manager through a static getService method; older
            // releases only through ActivityManagerNative.getDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                am = ActivityManager.class.getDeclaredMethod("getService").invoke(ActivityManager.class);
            } else {
                activityManagerNative = Class.forName("android.app.ActivityManagerNative");
                am = activityManagerNative.getDeclaredMethod("getDefault").invoke(activityManagerNative);
            }
            if (am == null) {
                return callerPackageName;
            }
            iActivityManagerClass = Class.forName("android.app.IActivityManager");
            Method getLaunchedFromPackage =
                iActivityManagerClass.getDeclaredMethod("getLaunchedFromPackage", IBinder.class);
            // The activity token identifies this activity's record, which the manager needs in
            // order to look up who launched it.
            Method getActivityToken = Activity.class.getDeclaredMethod("getActivityToken");
            Object pToken = getActivityToken.invoke(activity);
            IBinder activityToken = null;
            if (pToken instanceof IBinder) {
                activityToken = (IBinder) pToken;
            }
            if (activityToken == null) {
                FastLogUtils.e(TAG, "token error");
                return callerPackageName;
            }
            // Invoked on the manager instance with the token as its only argument.
            Object result = getLaunchedFromPackage.invoke(am, activityToken);
            if (result instanceof String) {
                callerPackageName = (String) result;
                FastLogUtils.d(TAG, "callerPackageName: " + callerPackageName);
            }
        } catch (NoSuchMethodException e) {
            FastLogUtils.e(TAG, "NoSuchMethodException：" + e);
        } catch (ClassNotFoundException e) {
            FastLogUtils.e(TAG, "ClassNotFoundException：" + e);
        } catch (IllegalAccessException e) {
            FastLogUtils.e(TAG, "IllegalAccessException：" + e);
        } catch (InvocationTargetException e) {
            FastLogUtils.e(TAG, "InvocationTargetException：" + e);
        }
        return callerPackageName;
    }
}
