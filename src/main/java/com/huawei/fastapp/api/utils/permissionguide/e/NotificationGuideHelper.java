/*
 * Decides whether the user should be prompted about disabled notifications, and shows that prompt
 * either in-app or from a Service. shouldGuideNotification requires a live context, notifications
 * being off, no stored true under the notification key, and the process being in the foreground.
 * createNotificationPermissionDialog returns a dialog, or null when one is already registered for
 * that activity. startGuideActivity is used when there is no Activity. It launches an activity
 * class looked up by process name and passes it the same message, key and type, so both paths
 * carry identical prompt data.
 */
package com.huawei.fastapp.api.utils.permissionguide.e;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

public class NotificationGuideHelper {
    private static final String TAG = "NotificationGuideHelper";

    public PermissionGuideDialog createNotificationPermissionDialog(Activity activity) {
        // Prevents a second dialog under the same key on this activity; callers must handle the
        // null return.
        if (PermissionsGuideCenter.isRegistered(activity, "guide_check_notification_permission")) {
            FastAppLog.warn(TAG, "createDialog already show one return ");
            return null;
        }
        String hintMsg = activity.getResources().getString(R.string.notification_permission_tips);
        PermissionGuideDialog dialog =
                new PermissionGuideDialog(
                        activity,
                        hintMsg,
                        "guide_check_notification_permission",
                        1);
        return dialog;
    }

    public void startGuideActivity(Context service) {
        if (service == null) {
            FastAppLog.error(TAG, "service is null return ");
            return;
        }
        // Only a Service context is accepted; activities are expected to use
        // createNotificationPermissionDialog instead.
        if (!(service instanceof Service)) {
            FastAppLog.error(TAG, "context is not a service return ");
            return;
        }

        // A global showing flag stops a second guide activity from being launched on top of one
        // already visible.
        boolean showing = PermissionsGuideCenter.isShowing();
        if (showing) {
            FastAppLog.warn(TAG, "guide activity showing return ");
            return;
        }

        String myProcessName = ProcessUtils.getCurrentProcessName(service);
        // The target activity is resolved per process. A null result means this process has no
        // guide activity, and nothing is launched.
        Class<?> targetActivity = PermissionsGuideHelper.getActivityClass(myProcessName);
        if (targetActivity != null) {
            FastAppLog.debug(
                    TAG,
                    "checkNeedShow  targetActivity:" + targetActivity + "  myProcessName:" + myProcessName + " ");
            String msg = service.getResources().getString(R.string.notification_permission_tips);
            // Matches the type passed by createNotificationPermissionDialog, so both paths
            // describe the same prompt.
            int type = 1;
            Intent intent =
                    PermissionsGuideHelper.createIntent(
                            service, targetActivity, msg, "guide_check_notification_permission", type);
            if (intent != null) {
                // NEW_TASK is required when starting an activity from a non-Activity context such
                // as a Service. CLEAR_TOP brings an existing instance forward instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    service.startActivity(intent);
                } catch (Exception e) {
                    FastAppLog.error(TAG, "start activity throw");
                }
            } else {
                FastAppLog.error(TAG, "target intent is null");
            }
        } else {
            FastAppLog.error(TAG, "targetActivity is null");
        }
    }

    public boolean shouldGuideNotification(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        // Non-Activity contexts, such as a Service, skip the lifecycle check and continue.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastAppLog.error(TAG, "activity is destroyed return ");
                return false;
            }
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The system notification state is checked before the stored preference. Once
        // notifications are enabled, the preference no longer matters.
        if (manager.areNotificationsEnabled()) {
            FastAppLog.warn(TAG, "notifications enabled return ");
            return false;
        }

        boolean userNeverAskAgain = PermissionsGuideHelper.getBooleanPreference(context, "guide_check_notification_permission");
        if (userNeverAskAgain) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }
        boolean appInForeground = ProcessUtils.isCurrentProcessForeground(context);
        if (!appInForeground) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }
}
