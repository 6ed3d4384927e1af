/*
 * Bridges the Weex notification-bar interface to NotificationService. sendNotificationBar checks
 * the notification permission off the main thread. It then copies the title, text, package name
 * and request id into an Intent that starts the service, and cancelNotification stops that
 * service. The single shared instance also owns at most one permission guide dialog, held weakly
 * against the Activity it was built for. refreshGuide shows, replaces or destroys that dialog, and
 * cancelNotification tears it down.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.NotificationPermissionGuide;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.INotificationBarSetter;

import java.lang.ref.WeakReference;

public class NotificationBarSetterAdapter implements INotificationBarSetter {

    private static final String TAG = "NotificationBarSetterAdapter";
    private static final String CONTENT_TITLE_KEY = "contentTitle";
    private static final String CONTENT_TEXT_KEY = "contentText";
    private static final String PKG_NAME_KEY = "pkgName";

    private static final String REQ_ID_KEY = "reqID";

    private static NotificationBarSetterAdapter instance = new NotificationBarSetterAdapter();

    private static NotificationPermissionGuide guideHelper = new NotificationPermissionGuide();

    private PermissionsGuideDialog guideDialog;

    /**
     * Held weakly so the shared adapter does not keep a finished Activity alive. refreshGuide
     * compares it with the calling context to decide whether the dialog must be rebuilt.
     */
    private WeakReference<Activity> guideOwner;

    private NotificationBarSetterAdapter() {

    }

    /**
     * Non-Activity contexts change nothing. When the guide may be shown, a dialog built for
     * another Activity, or one whose owner was collected, is destroyed first so a fresh one is
     * attached to the current Activity. When the guide may not be shown, any existing dialog is
     * destroyed.
     */
    private void refreshGuide(Context context) {
        if (!(context instanceof Activity) || guideHelper == null) {
            return;
        }

        if (guideHelper.canShowGuide(context)) {
            if (guideDialog != null && (guideOwner == null || guideOwner.get() != context)) {
                dismissGuide();
            }
            if (guideDialog == null) {
                guideDialog = guideHelper.createGuideDialog((Activity) context);
                guideOwner = new WeakReference<>((Activity) context);
            }
            if (guideDialog != null) {
                guideDialog.show();
            }
        } else {
            dismissGuide();
        }
    }

    private void dismissGuide(){
        if (guideDialog != null) {
            guideDialog.destroy();
            guideDialog = null;
        }
    }

    public static NotificationBarSetterAdapter getInstance() {
        return instance;
    }

    @Override
    public void cancelNotification(int i, Context context) {
        Intent notificationService = new Intent(context, NotificationService.class);
        context.stopService(notificationService);
        dismissGuide();
    }

    @Override
    public boolean sendNotificationBar(Object params, Context context) {
        if (!(params instanceof JSONObject)) {
            FastLogUtils.e(TAG, "notification param parse failed.");
            return false;
        }

        final JSONObject data = (JSONObject) params;
        // The callback runs in the task's onPostExecute, so the intent is built and the service
        // started on the main thread. The true returned below only means the check was queued, not
        // that a notification appeared.
        PermissionCheckTask permissionCheckTask = new PermissionCheckTask(context, result -> {
            if (result) {
                String title = "";
                String text = "";
                String pkgName = "";
                int reqID = 0;
                try {
                    title = data.getString(CONTENT_TITLE_KEY);
                    text = data.getString(CONTENT_TEXT_KEY);
                    pkgName = data.getString(PKG_NAME_KEY);
                    // getIntValue yields 0 for a missing reqID. A JSONException leaves any fields
                    // not yet read at their empty defaults, and the service is still started with
                    // them.
                    reqID = data.getIntValue(REQ_ID_KEY);
                } catch (JSONException e) {
                    FastLogUtils.e(TAG, "notification param parse exception.");
                }
                refreshGuide(context);
                Intent notificationService = new Intent(context, NotificationService.class);
                notificationService.putExtra(CONTENT_TITLE_KEY, title);
                notificationService.putExtra(CONTENT_TEXT_KEY, text);
                notificationService.putExtra(PKG_NAME_KEY, pkgName);
                notificationService.putExtra(REQ_ID_KEY, reqID);
                context.startService(notificationService);
            } else {
                FastLogUtils.i(TAG, "have NO Notification DynamicPermission");
            }
        });
        permissionCheckTask.execute(data.getString(PKG_NAME_KEY));
        return true;
    }

}
