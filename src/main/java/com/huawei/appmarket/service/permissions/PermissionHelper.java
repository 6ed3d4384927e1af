package com.huawei.appmarket.service.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for runtime permission checks and for launching PermissionsActivity.
 */
public final class PermissionHelper {


    private PermissionHelper() {}

    /**
     *
     * @param activity current Activity
     * @param requestCode permission code
     * @param permissionStrings permissions
     */
    public static void requestPermissions(Activity activity, int requestCode,
            String[] permissionStrings) {
        // The result is delivered to the activity's onRequestPermissionsResult with the same code.
        activity.requestPermissions(permissionStrings, requestCode);
    }

    /**
     *
     * @param mContext current context
     * @param permissionStrings permissions
     * @return permission list
     */
    public static List<String> getDeniedPermissions(Context mContext,
            String... permissionStrings) {
        // Keeps input order and duplicates; granted permissions are dropped.
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissionStrings) {
            if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /**
     *
     * @param context current context
     * @param resId tips id
     * @param requestCode permission code
     * @param isOptional It is optional or mandatory
     * @param permissions permissions
     */
    public static void startPermissionsActivity(Context context, int resId,
            int requestCode, boolean isOptional, String[] permissions) {
        // resId becomes the request's tipResId, and 0 disables the tips dialog.
        PermissionsProtocol protocol = new PermissionsProtocol();
        protocol.setRequest(new PermissionsProtocol.Request(requestCode, resId, permissions));
        protocol.getRequest().setOptional(isOptional);
        Offer offer = new Offer("permissions.activity", protocol);
        // NEW_TASK is required because the start uses the application context, not an activity.
        // Excluding from recents keeps this screen out of the task list.
        offer.getIntent(context.getApplicationContext())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Launcher.getLauncher().startActivity(context.getApplicationContext(), offer);
    }

    /**
     *
     * @param grantResults grant results
     * @return have permissions
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    
    /**
     *
     * @param mContext current context
     * @param permissionStrings permissions
     * @return have permissions
     */
    public static boolean hasPermissions(Context mContext,
            String... permissionStrings) {
        // Up to API 22 permissions are granted at install, so no check is made. An empty list also
        // returns true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        for (String permission : permissionStrings) {
            if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
