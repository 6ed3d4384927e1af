/*
 * Decides whether the user should be prompted about location, and builds the prompt dialogs.
 * shouldGuideLocation covers location services being switched off. shouldGuideLocationPermission
 * covers permissions the system will no longer ask for. Each check stops at the first failed
 * condition and returns false. The dialog factories return null when PermissionsGuideCenter
 * already has an entry for the same key on that activity. The preference key each check reads is
 * the key its matching dialog carries, which ties the check and the dialog together.
 */
package com.huawei.fastapp.api.utils.permissionguide.d;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.List;

public class LocationGuideHelper {
    private static final String TAG = "LocationGuideHelper";

    public boolean shouldGuideLocation(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed activity could not host a dialog, so it is rejected up
            // front. Other Context types skip this lifecycle check.
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastAppLog.error(TAG, "activity is destroyed return ");
                return false;
            }
        }
        // A stored true under this key suppresses the guide permanently. The same key is passed to
        // the dialog built by createLocationUnableDialog.
        boolean userNeverAskAgain = PermissionsGuideHelper.getBooleanPreference(context, "guide_check_location_enabled");
        if (userNeverAskAgain) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }
        boolean locationEnabled = isLocationEnabled(context);
        if (locationEnabled) {
            FastAppLog.warn(TAG, "location is enabled return ");
            return false;
        }
        boolean appInForeground = ProcessUtils.isCurrentProcessForeground(context);
        if (!appInForeground) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    public boolean isLocationEnabled(Context context) {
        // On API 22 and below, location is reported as enabled, so shouldGuideLocation never
        // prompts there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        if (context == null) {
            // A missing context or a missing LocationManager is treated as enabled, so unknown
            // state leads to no prompt rather than a false alarm.
            return true;
        }
        LocationManager manager =
                IntentUtils.safeCast(context.getSystemService(Context.LOCATION_SERVICE), LocationManager.class, true);
        if (manager == null) {
            return true;
        }
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean nw = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough. For example, GPS off with network on yields true.
        return gps || nw;
    }

    public PermissionGuideDialog createLocationUnableDialog(Activity activity) {
        if (PermissionsGuideCenter.isRegistered(activity, "guide_check_location_enabled")) {
            FastAppLog.warn(TAG, "createLocationUnableDialog already show one return ");
            return null;
        }
        // The string is read from the activity's resources before any dialog is built, so activity
        // must be non-null.
        String hintMsg = activity.getResources().getString(R.string.location_unable);
        PermissionGuideDialog dialog =
                new PermissionGuideDialog(
                        activity,
                        hintMsg,
                        "guide_check_location_enabled",
                        2);
        return dialog;
    }

    public PermissionGuideDialog createLocationNoPermissionDialog(Activity activity) {
        // Keyed separately from the location-services dialog, so both prompts can coexist for one
        // activity.
        if (PermissionsGuideCenter.isRegistered(activity, "guide_check_location_permission")) {
            FastAppLog.warn(TAG, "createLocationNoPermissionDialog already show one return ");
            return null;
        }
        String hintMsg = activity.getResources().getString(R.string.location_no_permission);
        PermissionGuideDialog dialog =
                new PermissionGuideDialog(
                        activity,
                        hintMsg,
                        "guide_check_location_permission",
                        1);
        return dialog;
    }

    public boolean shouldGuideLocationPermission(Context context, List<String> permissionList) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        // An Activity is required because ActivityCompat.shouldShowRequestPermissionRationale
        // takes one.
        if (!(context instanceof Activity)) {
            FastAppLog.error(TAG, "context is not activity return ");
            return false;
        }
        if (permissionList == null || permissionList.isEmpty()) {
            FastAppLog.error(TAG, "permissionList is null or empty return ");
            return false;
        }
        Activity activity = (Activity) context;

        boolean userNeverAskAgain = PermissionsGuideHelper.getBooleanPreference(activity, "guide_check_location_permission");
        if (userNeverAskAgain) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }

        // 若部分权限被永久拒绝并勾选了不再提示，则应引导用户前往设置页开启
        boolean needTask = false;
        // The loop stops at the first permission for which no rationale would be shown. needTask
        // keeps only the latest value, so [rationale, no rationale] gives true, while
        // all-rationale gives false.
        for (String permission : permissionList) {
            needTask = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            FastAppLog.debug(TAG, "permission: " + permission + "   result: " + needTask);
            if (needTask) {
                break;
            }
        }
        if (!needTask) {
            FastAppLog.warn(TAG, "location permission not permanently denied return ");
            return false;
        }
        // Foreground is checked last, after the cheaper preference and rationale checks have
        // passed.
        boolean appInForeground = ProcessUtils.isCurrentProcessForeground(activity);
        if (!appInForeground) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }
}
