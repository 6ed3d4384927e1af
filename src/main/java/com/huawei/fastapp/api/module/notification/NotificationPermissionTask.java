/*
 * Checks a notification permission off the main thread: doInBackground queries
 * DynamicPermissionManager with the first execute argument, and onPostExecute passes the boolean
 * result to the callback on the UI thread.
 */
package com.huawei.fastapp.api.module.notification;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.api.permission.DynamicPermissionManager;

/**
 * Checks the notification permission of a quick app in the background.
 */
public class NotificationPermissionTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;

    private PermissionResultCallback callback;

    public NotificationPermissionTask(Context context, PermissionResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A manager is built on each run from the stored context; execute must get at least one
        // argument, or params[0] throws.
        DynamicPermissionManager manager = new DynamicPermissionManager(context);
        // 判断权限
        return manager.checkPermission(params[0], "NOTIFYCATION");
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
