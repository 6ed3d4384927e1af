package com.huawei.fastapp.api.utils.permissionguide;

import android.app.Activity;

/**
 * The name the location and notification guides use for PermissionsGuideDialog; dismiss() is
 * its destroy().
 */
public class PermissionGuideDialog extends PermissionsGuideDialog {
    public PermissionGuideDialog(Activity activity, String message, String sharedPreferencesKey, int action) {
        super(activity, message, sharedPreferencesKey, action);
    }

    public void dismiss() {
        destroy();
    }
}
