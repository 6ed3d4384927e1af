package com.huawei.appgallery.foundation.tools.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tools class, used to obtain some useful properties and information from Activity.
 */
public class ActivityHelper {
    /**
     * Log tag for this class.
     */
    private static final String TAG = "ActivityHelper";

    /**
     * Gets the package name of an activity launching Activity from.
     *
     * @param activity The Activity from which you want to get informations.
     * @return The activity's package.
     */
    public static String getCallerPackage(Activity activity) {
        // Starts as "" rather than null, so a null activity yields "" and callers can test with
        // TextUtils.isEmpty.
        String callerPkg = "";
        if (null != activity) {
            callerPkg = activity.getCallingPackage();
            // TextUtils.isEmpty covers both null and "", so either one triggers the uid fallback.
            if (TextUtils.isEmpty(callerPkg)) {
                // If caller package is null, we try to find it by uid.
                callerPkg = getCallerPackageByUid(activity);
            }
        }
        return callerPkg;
    }

    /**
     * Gets the calling package name, depending on criteria.
     *
     * @param activity The activity you want to get calling package from.
     * @param flag Whether the activity's calling package is tried first.
     * @return The activity's package.
     */
    public static String getCallerPackageByToken(Activity activity, boolean flag) {
        String callerPkg = "";
        if (null != activity) {
            // When flag is false the calling package is skipped and the token lookup is always
            // used.
            if (flag) {
                callerPkg = activity.getCallingPackage();
            }
            // Also reached when flag is true but getCallingPackage gave null or "".
            if (TextUtils.isEmpty(callerPkg)) {
                // The hidden activity-manager entry point is reached through getService on O and
                // later and through ActivityManagerNative.getDefault before, so the lookup is
                // picked by SDK level.
                callerPkg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getCallerPackageByTokenAboveO(activity)
                        : getCallerPackageByTokenUnderO(activity);
            }
        }

        // Logged on every path, including the "" result for a null activity.
        AppLogger.traceLog(TAG, "getCallerPackageByToken:" + callerPkg);
        return callerPkg;
    }

    /**
     * Gets the calling package name on Oreo and later systems.
     *
     * @param activity The activity you want to get calling package from.
     * @return The activity's package.
     */
    private static String getCallerPackageByTokenAboveO(Activity activity) {
        // Each catch appends the exception kind to this prefix, so one trace line shows how the
        // lookup failed.
        String exceptionTag = "getCallerPackageByTokenAboveO ";
        try {
            Method getService = Class.forName("android.app.ActivityManager").getMethod("getService");
            // getService is static, and Method.invoke ignores the receiver for static methods.
            Object callback = getService.invoke(ActivityManager.class);
            Class<?> iActivityManagerClazz = Class.forName("android.app.IActivityManager");
            Method getLaunchedFromPackage = iActivityManagerClazz.getMethod("getLaunchedFromPackage", IBinder.class);
            Class<?> activityClazz = Class.forName("android.app.Activity");
            Method getActivityToken = activityClazz.getMethod("getActivityToken");
            IBinder ibinder = (IBinder) getActivityToken.invoke(activity);
            // A null from the system call is returned unchanged. Only exceptions lead to "".
            return (String) getLaunchedFromPackage.invoke(callback, ibinder);
        } catch (ClassNotFoundException ex) {
            exceptionTag += "ClassNotFoundException";
        } catch (NoSuchMethodException ex) {
            exceptionTag += "NoSuchMethodException";
        } catch (IllegalAccessException ex) {
            exceptionTag += "IllegalAccessException";
        } catch (InvocationTargetException ex) {
            exceptionTag += "InvocationTargetException";
        } catch (Exception e) {
            // Catching Exception also keeps runtime failures, such as a denied hidden-API call,
            // from reaching the caller.
            exceptionTag += "Exception";
        }

        AppLogger.traceLog(TAG, exceptionTag);
        // Every failure path ends here with "", the same result as having no caller.
        return "";
    }

    /**
     * Gets the calling package name in the lower systems than Oreo.
     *
     * @param activity The activity you want to get calling package from.
     * @return The activity's package.
     */
    private static String getCallerPackageByTokenUnderO(Activity activity) {
        String exceptionTag = "getCallerPackageByTokenUnderO ";
        try {
            Class<?> activityManagerNativeClazz = Class.forName("android.app.ActivityManagerNative");
            // getDefault is static, so null is passed as the receiver.
            Method getDefault = activityManagerNativeClazz.getDeclaredMethod("getDefault");
            Object getDefaultCallback = getDefault.invoke(null);
            // The method is looked up on the runtime class of the returned object, not on a named
            // interface.
            Method getLaunchedFromPackage =
                    getDefaultCallback.getClass().getMethod("getLaunchedFromPackage", IBinder.class);
            Class<?> activityClazz = Class.forName("android.app.Activity");
            Method getActivityToken = activityClazz.getMethod("getActivityToken");
            IBinder ibinder = (IBinder) getActivityToken.invoke(activity);
            return (String) getLaunchedFromPackage.invoke(getDefaultCallback, ibinder);
        } catch (ClassNotFoundException ex) {
            exceptionTag += "ClassNotFoundException";
        } catch (NoSuchMethodException ex) {
            exceptionTag += "NoSuchMethodException";
        } catch (IllegalAccessException ex) {
            exceptionTag += "IllegalAccessException";
        } catch (InvocationTargetException ex) {
            exceptionTag += "InvocationTargetException";
        } catch (Exception e) {
            exceptionTag += "Exception";
        }

        AppLogger.traceLog(TAG, exceptionTag);
        return "";
    }

    /**
     * Gets the calling package from activity's uid.
     *
     * @param activity The activity you want to get calling package from.
     * @return The activity's package.
     */
    private static String getCallerPackageByUid(Activity activity) {
        String exceptionTag = "";
        String packageName = "";
        // Only the four checked reflection exceptions are caught here. A runtime exception, such
        // as unboxing a null result at the Integer cast, reaches the caller.
        try {
            Class<?> activityManagerClazz = Class.forName("android.app.ActivityManager");
            Class<?> activityClazz = Class.forName("android.app.Activity");
            Class<?> iActivityManagerClazz = Class.forName("android.app.IActivityManager");
            // This is the same getService entry point the token path uses only on O and later.
            // Where it is missing, the NoSuchMethodException path returns "".
            Method getService = activityManagerClazz.getMethod("getService");
            Method getActivityToken = activityClazz.getMethod("getActivityToken");
            Method getLaunchedFromUid = iActivityManagerClazz.getMethod("getLaunchedFromUid", IBinder.class);
            Object getServiceCallback = getService.invoke(ActivityManager.class);
            IBinder getActivityTokenCallback = (IBinder) getActivityToken.invoke(activity);
            // Apps sharing a user id map one uid to several packages, hence the array.
            int callerUid = (Integer) getLaunchedFromUid.invoke(getServiceCallback, getActivityTokenCallback);
            String[] packages = activity.getPackageManager().getPackagesForUid(callerUid);
            if (packages != null && packages.length > 0) {
                // Prefers the package that matches the activity's referrer. If none matches, the
                // first listed package is used, so a shared-uid caller still yields a name.
                packageName = getPackageNameForUid(activity, packages);
                if (TextUtils.isEmpty(packageName)) {
                    packageName = packages[0];
                }
            }

            return packageName;
        } catch (ClassNotFoundException ex) {
            exceptionTag = "Get caller package ClassNotFoundException";
        } catch (NoSuchMethodException ex) {
            exceptionTag = "Get caller package NoSuchMethodException";
        } catch (IllegalAccessException ex) {
            exceptionTag = "Get caller package IllegalAccessException";
        } catch (InvocationTargetException ex) {
            exceptionTag = "Get caller package InvocationTargetException";
        }

        AppLogger.traceLog(TAG, exceptionTag);
        // Still "" here, because packageName is only set inside the try before its return.
        return packageName;
    }

    /**
     * Gets the caller package name from an array of available packages.
     *
     * @param context The context you want to use when generating package matching.
     * @param packages The package lists you want to extract.
     * @return The extracting result, with null if not found.
     */
    private static String getPackageNameForUid(Context context, String[] packages) {
        // Declared outside the try so finally can restore the original accessibility flag.
        Field field = null;
        boolean isAccess = false;
        try {
            Class<?> activityClaz = Class.forName("android.app.Activity");
            // mReferrer is read reflectively from Activity. A context that is not an Activity
            // makes field.get throw, and the RuntimeException catch absorbs it.
            field = activityClaz.getDeclaredField("mReferrer");
            isAccess = field.isAccessible();
            field.setAccessible(true);
            // If ref is null, no equals call matches, so the loop falls through to null.
            String ref = (String) field.get(context);
            for (String name : packages) {
                if (name.equals(ref)) {
                    return name;
                }
            }

            // Returns null, not "", to mean no match. The caller's isEmpty check covers both.
            return null;
        } catch (IllegalAccessException ex) {
            AppLogger.traceLog(TAG, "Get Activity referrer IllegalAccessException");
        } catch (NoSuchFieldException ex) {
            AppLogger.traceLog(TAG, "Get Activity referrer NoSuchFieldException");
        } catch (ClassNotFoundException ex) {
            AppLogger.traceLog(TAG, "Get Activity referrer ClassNotFoundException");
        } catch (RuntimeException ex) {
            AppLogger.traceLog(TAG, "Get Activity referrer RuntimeException");
        } catch (Exception e) {
            AppLogger.traceLog(TAG, "Get Activity referrer Exception");
        } finally {
            // field stays null when the lookup itself failed, so there is nothing to restore.
            if (null != field) {
                field.setAccessible(isAccess);
            }
        }

        return null;
    }

    /**
     * Checks whether activity has been destroyed.
     *
     * @param activity The activity you want to check.
     * @return The activity's destroy state.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return ActivityStateUtils.isActivityFinished(activity);
    }
}
