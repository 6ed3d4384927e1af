/*
 * Holds static helpers that Android screens call before acting on an Intent, a Context, a View
 * tree or the device. isInvalid makes a bundle read on the extras and treats any Throwable as an
 * invalid intent; isSafe, the extra getters and the many same-result aliases all depend on it.
 * cast is the single type check, and the look-ups return null through it on a miss, so one logging
 * rule covers them all. Device helpers read resources, the configuration, Build fields, the
 * process uid and one system property read through reflection. No field changes after class load.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Intent checks (an intent whose extras cannot be read is invalid: it may carry a class this process
 * cannot unparcel), safe reads of extras, checked casts, view/context look-ups and device facts.
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    /**
     * getUserId returns this value when reading the uid throws.
     */
    private static final int INVALID_USER_ID = -999;

    /**
     * Android gives each user a block of this many uids, so uid divided by it is the user id.
     */
    private static final int PER_USER_RANGE = 100000;

    private IntentUtils() {
    }

    // ---------------------------------------------------------------- intent checks

    /**
     * True when the intent is null or reading its extras throws (bad or foreign parcel).
     */
    public static boolean isInvalid(Intent intent) {
        // A null intent counts as invalid, so callers need no separate null check.
        if (intent == null) {
            return true;
        }
        try {
            // A Bundle may keep its parcel unread until first access, so getExtras alone does not
            // prove the contents can be read.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // isEmpty and containsKey force the parcel to be read; their results are
                // discarded, because only a throw matters here.
                extras.isEmpty();
                extras.containsKey("fastapp_intent_probe");
            }
            return false;
        } catch (Throwable e) {
            // Only the exception's class name is logged, not its message or the extras.
            FastLogUtils.e(TAG, "invalid intent: " + e.getClass().getSimpleName());
            return true;
        }
    }

    /**
     * This method and the four after it return isInvalid's result unchanged.
     */
    public static boolean isInvalidIntent(Intent intent) {
        return isInvalid(intent);
    }

    public static boolean isIntentInvalid(Intent intent) {
        return isInvalid(intent);
    }

    public static boolean isIntentUnavailable(Intent intent) {
        return isInvalid(intent);
    }

    public static boolean hasInvalidExtras(Intent intent) {
        return isInvalid(intent);
    }

    public static boolean hasParseException(Intent intent) {
        return isInvalid(intent);
    }

    /**
     * True when the intent's extras can be read.
     */
    public static boolean isSafe(Intent intent) {
        return !isInvalid(intent);
    }

    /**
     * Gives the same result as isSafe.
     */
    public static boolean isTrustedIntent(Intent intent) {
        return !isInvalid(intent);
    }

    public static boolean isActionSupported(Context context, String action) {
        // A null context or an empty or null action returns false without asking the
        // PackageManager.
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        try {
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
            // ones an implicit startActivity with this action can reach.
            List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "query action failed");
            return false;
        }
    }

    public static boolean isIntentActionSupported(Context context, String action) {
        return isActionSupported(context, action);
    }

    // ---------------------------------------------------------------- safe extras

    public static String getStringExtra(Intent intent, String name) {
        // isInvalid reads the extras first, so a null intent or one whose extras cannot be read
        // returns null before the named read.
        if (isInvalid(intent)) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        // A failed check or read returns defaultValue, so callers cannot tell those cases from a
        // missing key.
        if (isInvalid(intent)) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        // Same pattern as getBooleanExtra, with defaultValue as the fallback in each case.
        if (isInvalid(intent)) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /**
     * Puts the rpk's size, signature and version code on the intent and returns it.
     */
    public static Intent putRpkExtras(Intent intent, long size, String signature, int versionCode) {
        // A null intent is passed back as null and nothing is written.
        if (intent != null) {
            intent.putExtra("rpk_size", size);
            intent.putExtra("rpk_signature", signature);
            intent.putExtra("rpk_version_code", versionCode);
        }
        // The same intent object is returned, so calls can be chained.
        return intent;
    }

    // ---------------------------------------------------------------- finishing

    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // A RuntimeException thrown by finish is logged and not rethrown.
        try {
            activity.finish();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "finish activity failed");
        }
    }

    public static void finishSafely(Activity activity) {
        finishActivity(activity);
    }

    public static void safeFinish(Activity activity) {
        finishActivity(activity);
    }

    /**
     * Logs one fixed line first, then finishes in the same way as finishActivity.
     */
    public static void finishOnInvalidIntent(Activity activity) {
        FastLogUtils.e(TAG, "invalid intent, finish");
        finishActivity(activity);
    }

    public static void startWebViewSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Any activity that handles this action is started; when none handles it or starting
            // is denied, the exception is logged and the call returns.
            activity.startActivity(new Intent("android.settings.WEBVIEW_SETTINGS"));
        } catch (ActivityNotFoundException | SecurityException e) {
            FastLogUtils.e(TAG, "no webview settings page");
        }
    }

    // ---------------------------------------------------------------- checked casts

    /**
     * Returns obj as clazz when it is one, else null. When nullable is false a mismatch is logged.
     */
    public static <T> T cast(Object obj, Class<T> clazz, boolean nullable) {
        if (clazz == null) {
            return null;
        }
        // isInstance is false for null, so a null obj never gets past this check.
        if (clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        // Logging rule: a non-null obj of the wrong type is always logged; a null obj is logged
        // only when nullable is false. For example, cast(null, View.class, true) returns null and
        // logs nothing.
        if (obj != null || !nullable) {
            FastLogUtils.d(TAG, "cast: not a " + clazz.getSimpleName());
        }
        return null;
    }

    /**
     * This method and the ten after it pass their arguments straight to cast; none of them looks
     * anything up or builds anything.
     */
    public static <T> T safeCast(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T castView(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T castContext(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T castService(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T getService(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T getSystemService(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T getFieldValue(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T getValue(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T convert(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T createInstance(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    public static <T> T ensureLayoutParams(Object obj, Class<T> clazz, boolean nullable) {
        return cast(obj, clazz, nullable);
    }

    // ---------------------------------------------------------------- look-ups

    /**
     * The context itself or the first base context (through ContextWrapper) that is a clazz.
     */
    public static <T> T findContext(Context context, Class<T> clazz, boolean nullable) {
        Context current = context;
        // Walks outward through wrapped contexts. An Activity inside a ContextWrapper is found
        // after one step through getBaseContext.
        while (current != null) {
            if (clazz.isInstance(current)) {
                return clazz.cast(current);
            }
            if (current instanceof ContextWrapper) {
                Context base = ((ContextWrapper) current).getBaseContext();
                // A wrapper whose base is itself would loop forever, so the walk stops there.
                if (base == current) {
                    break;
                }
                current = base;
            } else {
                break;
            }
        }
        // A miss, including a null context, goes through cast with null so that the nullable
        // logging rule applies.
        return cast(null, clazz, nullable);
    }

    public static <T> T getContextOfType(Context context, Class<T> clazz, boolean nullable) {
        return findContext(context, clazz, nullable);
    }

    public static <T> T getContextAs(Context context, Class<T> clazz, boolean nullable) {
        return findContext(context, clazz, nullable);
    }

    /**
     * The given parent or the nearest of its ancestors that is a clazz.
     */
    public static <T> T findAncestor(ViewParent parent, Class<T> clazz, boolean nullable) {
        // The walk starts at parent itself and stops when getParent returns null at the top of the
        // hierarchy.
        ViewParent current = parent;
        while (current != null) {
            if (clazz.isInstance(current)) {
                return clazz.cast(current);
            }
            current = current.getParent();
        }
        return cast(null, clazz, nullable);
    }

    public static <T> T findParentOfType(ViewParent parent, Class<T> clazz, boolean nullable) {
        return findAncestor(parent, clazz, nullable);
    }

    /**
     * The view itself or the first descendant (depth first) that is a clazz.
     */
    public static <T> T findViewByClass(View root, Class<T> clazz, boolean nullable) {
        // Results come from a depth-first search in child order, and the first match is returned.
        // The root is tested before its children.
        if (root == null) {
            return cast(null, clazz, nullable);
        }
        if (clazz.isInstance(root)) {
            return clazz.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched with nullable true, so a miss in a subtree is not logged.
                // Only the outermost call logs, and only when the caller passed false.
                T found = findViewByClass(group.getChildAt(i), clazz, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return cast(null, clazz, nullable);
    }

    // ---------------------------------------------------------------- device facts

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // The night bits are masked out of uiMode. The result is true only for UI_MODE_NIGHT_YES,
        // so UNDEFINED and NO both give false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkTheme() {
        // This reads the system Resources, so it reflects the system-wide setting and not any
        // configuration an app context has applied.
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * True when the system reports an EMUI version (system property ro.build.version.emui).
     */
    public static boolean isEmui(Context context) {
        // The context argument is not read. The result depends only on whether the property is
        // non-empty.
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    /**
     * Devices of other makers are special: the maker's push channel does not reach them.
     */
    public static boolean isSpecialDevice() {
        // A device counts as special when Build.MANUFACTURER matches neither of the two names. The
        // comparison ignores case, and a null value also counts as special.
        String maker = Build.MANUFACTURER;
        return !("HUAWEI".equalsIgnoreCase(maker) || "HONOR".equalsIgnoreCase(maker));
    }

    /**
     * The Android user id of this process, or -999 when it cannot be worked out.
     */
    public static int getUserId() {
        try {
            // Integer division drops the app part of the uid. For example, uid 1010123 / 100000 =
            // 10 and uid 10123 gives 0.
            return android.os.Process.myUid() / PER_USER_RANGE;
        } catch (RuntimeException e) {
            return INVALID_USER_ID;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached through
            // reflection. The "" passed as the default argument is returned when the key is not
            // set.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value instanceof String ? (String) value : "";
        } catch (Throwable e) {
            // Any failure in the reflective call gives "", which callers treat the same as an
            // unset property.
            return "";
        }
    }
}
