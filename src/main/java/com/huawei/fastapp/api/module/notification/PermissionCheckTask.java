/*
 * Runs the dynamic "NOTIFYCATION" permission check for a package name off the main thread, then
 * hands the result to the callback on the main thread. execute must receive the package name as
 * its first argument.
 */
package com.huawei.fastapp.api.module.notification;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.fastapp.api.permission.DynamicPermissionManager;

public class PermissionCheckTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private PermissionResultCallback callback;
    public PermissionCheckTask(Context context, PermissionResultCallback callback){
        this.context = context;
        this.callback = callback;
    }
    @Override
    protected Boolean doInBackground(String... params) {
        DynamicPermissionManager permissionManager =  new DynamicPermissionManager(context);
        return permissionManager.checkPermission(params[0], "NOTIFYCATION");
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A null callback simply drops the result.
        if (callback != null){
            callback.onResult(aBoolean);
        }
    }
}
