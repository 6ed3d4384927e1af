/*
 * Decides whether to show guidance for disabled location services or for location permission that
 * has no rationale to show, and creates the matching dialogs. Each should-method runs a chain of
 * checks that logs and returns false at the first failure, so true means every check passed. Each
 * dialog key is also a preference key: a true preference under "guide_check_location_enabled"
 * stops shouldShowLocationGuide, and one under "guide_check_location_permission" stops
 * shouldShowPermissionGuide. Each create-method returns null while a dialog with its key is
 * already registered in PermissionsGuideCenter.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

import java.util.List;

public class LocationGuideHelper {
    private static final String TAG = "LocationGuideHelper";

    public boolean shouldShowLocationGuide(Context context) {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null return ");
            return false;
        }
        // Only Activity contexts get the finishing or destroyed check; other contexts go straight
        // to the preference check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.e(TAG, "activity is destroyed return ");
                return false;
            }
        }
        if (PermissionsGuideHelper.getBooleanPreference(context, "guide_check_location_enabled")) {
            FastLogUtils.w(TAG, "user said never ask again return ");
            return false;
        }
        // The guide is only for the case where location services are off, so an enabled state ends
        // it.
        if (isLocationEnabled(context)) {
            FastLogUtils.w(TAG, "location is enabled return ");
            return false;
        }
        if (!ProcessUtils.isCurrentProcessForeground(context)) {
            FastLogUtils.w(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    public boolean shouldShowPermissionGuide(Context context, List<String> permissionList) {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null return ");
            return false;
        }
        // An Activity is required because the rationale check below takes one.
        if (!(context instanceof Activity)) {
            FastLogUtils.e(TAG, "context is not activity return ");
            return false;
        }
        if (permissionList == null || permissionList.isEmpty()) {
            FastLogUtils.e(TAG, "permissionList is null or empty return ");
            return false;
        }
        Activity activity = (Activity) context;
        if (PermissionsGuideHelper.getBooleanPreference(activity, "guide_check_location_permission")) {
            FastLogUtils.w(TAG, "user said never ask again return ");
            return false;
        }
        // isGranted turns true once any permission has no rationale to show, and the loop stops
        // there. For example, with [A, B] where A shows a rationale and B does not, A gives false,
        // B gives true, the loop breaks and isGranted is true.
        boolean isGranted = false;
        boolean result;
        for (String permission : permissionList) {
            // no rationale to show means the permission was permanently denied
            result = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            isGranted |= result;
            FastLogUtils.d(TAG, "permission: " + permission + "   result: " + result);
            if (result) {
                break;
            }
        }

        // Reached only when every listed permission still shows a rationale.
        if (!isGranted) {
            FastLogUtils.w(TAG, "location permission not permanently denied return ");
            return false;
        }
        if (!ProcessUtils.isCurrentProcessForeground(activity)) {
            FastLogUtils.w(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    @Nullable
    public PermissionsGuideDialog createLocationPermissionDialog(Activity activity) {
        String key = "guide_check_location_permission";
        // Prevents stacking a second dialog under the same key.
        if (PermissionsGuideCenter.isRegistered(activity, key)) {
            FastLogUtils.w(TAG, "createLocationNoPermissionDialog already show one return ");
            return null;
        }
        int ds = R.string.location_no_permission_out_v1;
        String content = activity.getResources().getString(ds);
        // The last argument is 1 here and 2 in the location-unable dialog.
        return new PermissionsGuideDialog(activity, content, key, 1);
    }

    public PermissionsGuideDialog createLocationUnableDialog(Activity activity) {
        String key = "guide_check_location_enabled";
        if (PermissionsGuideCenter.isRegistered(activity, key)) {
            FastLogUtils.w(TAG, "createLocationUnableDialog already show one return ");
            return null;
        }
        int ds = R.string.location_unable_v4;
        String content = activity.getResources().getString(ds);
        return new PermissionsGuideDialog(activity, content, key, 2);
    }

    /**
     * Every uncertain case counts as enabled: API level 22 or lower, a null context, or no
     * LocationManager. In each of these, shouldShowLocationGuide returns false.
     */
    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        if (context == null) {
            return true;
        }
        LocationManager locationManager = CommonUtils.castTo(context.getSystemService(Context.LOCATION_SERVICE),
                LocationManager.class, true);
        if (locationManager == null) {
            return true;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // One active provider, GPS or network, is enough.
        return gpsEnabled || networkEnabled;
    }
}
