/*
 * Static helpers shared by the guide activity and the guide dialog. They build the launch intent
 * carrying the three extras that PermissionsGuideActivity reads, and they read and write boolean
 * flags in the default shared preferences. They also choose the guide activity class for a
 * launcher name and open system settings screens. Most of them return early, or return null or
 * false, on a null context or an empty key.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

public class PermissionsGuideHelper {

    private static final String TAG = "PermissionsGuideHelper";

    /**
     * Message and key are not checked here; PermissionsGuideActivity finishes itself if either is
     * empty. Action is always stored, so the activity's missing-action check only trips when
     * Integer.MIN_VALUE itself is passed.
     */
    public static Intent createIntent(Context context, Class<?> cls, String message, String sharedPreferencesKey,
                                      int action) {
        if (context == null || cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(PermissionsGuideActivity.EXTRA_MESSAGE, message);
        intent.putExtra(PermissionsGuideActivity.EXTRA_SHARED_PREFERENCES_KEY, sharedPreferencesKey);
        intent.putExtra(PermissionsGuideActivity.EXTRA_ACTION, action);
        return intent;
    }

    /**
     * Reads what putBooleanPreference writes and returns false for a key that was never written.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Names are compared with equals in order; a non-empty name that matches no launcher falls
     * back to PermissionsGuideActivity.
     */
    public static Class<?> getActivityClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> clsActivity = PermissionsGuideActivity.class;
        if (className.equals(ProcessUtils.LAUNCHER_0)) {
            clsActivity = PermissionsGuideActivity0.class;
        } else if (className.equals(ProcessUtils.LAUNCHER_1)) {
            clsActivity = PermissionsGuideActivity1.class;
        } else if (className.equals(ProcessUtils.LAUNCHER_2)) {
            clsActivity = PermissionsGuideActivity2.class;
        } else if (className.equals(ProcessUtils.LAUNCHER_3)) {
            clsActivity = PermissionsGuideActivity3.class;
        } else if (className.equals(ProcessUtils.LAUNCHER_4)) {
            // launcher 4 shares the guide activity of launcher 1
            clsActivity = PermissionsGuideActivity1.class;
        } else if (className.equals(ProcessUtils.LAUNCHER_5)) {
            clsActivity = PermissionsGuideActivity5.class;
        }
        return clsActivity;
    }

    public static void gotoAppDetailsSettings(Context context) {
        if (context == null) {
            FastLogUtils.e(TAG, "gotoAppSettings context == null ");
            return;
        }
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the call work from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI with this app's own package name makes the screen open on this app's
        // details.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        FastLogUtils.d(TAG, "gotoOpenNotificationPermission getPackageName() " + context.getPackageName());
        try {
            // restrict the intent to the system settings app
            intent.setPackage("com.android.settings");
            context.startActivity(intent);

        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "procCheckNotifycationPosButton can not find APPLICATION_DETAILS_SETTINGS activity");
        }
    }

    public static void gotoLocationSettings(Context context) {
        if (context == null) {
            FastLogUtils.e(TAG, "gotoAppSettings context == null ");
            return;
        }
        // This is the screen opened for ACTION_NETWORK_SETTINGS.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "gotoNetworkSettings throws ActivityNotFoundException ");
        }
    }

    public static void gotoSettings(Context context) {
        if (context == null) {
            FastLogUtils.e(TAG, "gotoAppSettings context == null ");
            return;
        }
        // Opens the top-level system settings screen, with the same new-task flag and logged
        // failure as the other helpers.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            FastLogUtils.e(TAG, "gotoNetworkSettings throws ActivityNotFoundException ");
        }
    }

    public static void putBooleanPreference(Context context, String key, boolean bool) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getBooleanPreference already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, bool).apply();
    }
}
