package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The app-info screens' controller (cache size, permissions, delete / clear actions): HistoryManager is that
 * controller; this name adds the two-argument action and the permission removal its callers use.
 */
public class PermissionManager extends HistoryManager {
    private static final String TAG = "PermissionManager";

    public PermissionManager(Activity activity) {
        super(activity);
    }

    /**
     * CODE_DELETE deletes the app's data, anything else clears its cache; the listener hears the result.
     */
    public void performAction(String packageName, int actionCode) {
        performAction(packageName, actionCode, new DeleteCallback() {
            @Override
            public void onDelete(Context context, String pkg) {
                FastLogUtils.i(TAG, "app data deleted: " + pkg);
            }
        });
    }

    /**
     * Forgets every permission granted to the app.
     */
    public boolean removeAppPermissions(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        new DynamicPermissionManager(context).removePermission(packageName);
        return true;
    }

}
