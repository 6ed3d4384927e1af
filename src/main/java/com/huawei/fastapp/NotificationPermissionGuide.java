/*
 * Decides whether to remind the user that notifications are off and shows the reminder either as a
 * dialog over an activity or as a guide activity started from a service. canShowGuide is the gate:
 * it rejects a null, finishing or destroyed context, enabled notifications, a stored flag under
 * the key "guide_check_notification_permission", and a process that is not in the foreground. The
 * dialog and the intent both receive that key and the number 1. createGuideDialog and
 * showGuideActivity do not call canShowGuide themselves, so callers check it first.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * 显示侧通知栏开启提醒
 *
 */
public class NotificationPermissionGuide {
    private static final String LOG_TAG = "NotificationGuideHelper";

    /**
     * checkNeedShow
     *
     * @param context context
     * @return whether the guide can be shown
     */
    public boolean canShowGuide(Context context) {
        if (context == null) {
            FastLogUtils.e(LOG_TAG, "context is null return ");
            return false;
        }
        // Only an Activity is checked for finishing or destroyed; any other context passes this
        // step.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.e(LOG_TAG, "activity is destroyed return ");
                return false;
            }
        }
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            FastLogUtils.w(LOG_TAG, "notifications enabled return ");
            return false;
        }
        // A true boolean preference under the shared key stops the guide, as the log line's
        // wording records.
        if (PermissionsGuideHelper
                .getBooleanPreference(context, "guide_check_notification_permission")) {
            FastLogUtils.w(LOG_TAG, "user said never ask again return ");
            return false;
        }
        if (!ProcessUtils.isCurrentProcessForeground(context)) {
            FastLogUtils.w(LOG_TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    /**
     * createDialog 引导用户设置
     *
     * @param activity activity
     * @return PermissionsGuideDialog
     */
    public PermissionsGuideDialog createGuideDialog(Activity activity) {
        // Returns null when a guide under the same key is already registered for this activity, so
        // callers must check for null before showing the dialog.
        if (PermissionsGuideCenter
                .isRegistered(activity, "guide_check_notification_permission")) {
            FastLogUtils.w(LOG_TAG, "createDialog already show one return ");
            return null;
        }
        String title = activity.getResources()
                .getString(R.string.notification_unable_tips_out_v1);
        return new PermissionsGuideDialog(activity, title,
                "guide_check_notification_permission",
                1);
    }

    /**
     * showGuideActivity 跳转引导页面 引导用户设置
     *
     * @param context context
     */
    public void showGuideActivity(Context context) {
        if (context == null) {
            FastLogUtils.e(LOG_TAG, "service is null return ");
            return;
        }
        // Only a Service context is accepted; the intent is then started outside any activity
        // task.
        if (!(context instanceof Service)) {
            FastLogUtils.e(LOG_TAG, "context is not a service return ");
            return;
        }
        if (PermissionsGuideCenter.isShowing()) {
            FastLogUtils.w(LOG_TAG, "guide activity showing return ");
            return;
        }
        // The guide activity class is looked up by the current process name; null means this
        // process has no guide activity, and nothing is started.
        String myProcessName = ProcessUtils.getCurrentProcessName(context);
        Class targetActivity = PermissionsGuideHelper.getActivityClass(myProcessName);
        if (targetActivity == null) {
            FastLogUtils.e(LOG_TAG, "targetActivity is null");
            return;
        }
        FastLogUtils
                .d(LOG_TAG, "checkNeedShow  targetActivity:" + targetActivity + "  myProcessName:" + myProcessName
                        + " ");
        String title = context.getResources().getString(R.string.notification_unable_tips_out_v1);
        Intent intent = PermissionsGuideHelper.createIntent(context, targetActivity, title,
                "guide_check_notification_permission",
                1);
        if (intent == null) {
            FastLogUtils.e(LOG_TAG, "target intent is null");
            return;
        }
        // NEW_TASK is required by Android to start an activity from a non-activity context;
        // CLEAR_TOP brings an existing instance of the target to the top instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Any failure to start the activity is logged and swallowed, so callers never see an
        // exception from this method.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "start activity throw");
        }

    }

}
