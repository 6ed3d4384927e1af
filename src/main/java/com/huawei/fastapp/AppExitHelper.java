/*
 * Stops this app's helper work on exit. It stops a service component named inside the app's own
 * package and deletes process tasks by process name through ProcessUtils. killAllPlugin stops that
 * service, deletes six numbered plugin processes, then stops the service again. killSelf deletes
 * the calling process by its own name, and exitQuickApp hands off to QuickAppManager. The shared
 * INSTANCE holds no state.
 */
package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

/**
 * On exit helper
 *
 */
public class AppExitHelper {
    private static final String TAG = "AppExitHelper";

    public static final AppExitHelper INSTANCE = new AppExitHelper();

    private void stopHbsService(@NonNull Context context) {
        // The component uses the context's own package name, so only a service class inside this
        // app is addressed.
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.huawei.hbs2.framework.HbsWebAppService");
        Intent hbsIntent = new Intent();
        hbsIntent.setComponent(componentName);
        try {
            // A failure to stop is logged and swallowed so that the process deletion after it
            // still runs.
            context.stopService(hbsIntent);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "stop hbs throw ");
        }

        ProcessUtils.deleteProcessTask(context, "com.huawei.fastapp.hbs2.framework.service");

    }

    public void killAllPlugin(Context context) {
        FastLogUtils.d(TAG, "killAllPlugin------------>killAllPlugin");
        if (context == null) {
            return;
        }

        // One try covers every step, so if any deletion throws, the steps after it are skipped and
        // only a log line remains.
        try {
            stopHbsService(context);

            ProcessUtils.deleteProcessTask(context, "com.huawei.fastapp.app.plugin0");
            ProcessUtils.deleteProcessTask(context,   "com.huawei.fastapp.app.plugin1");
            ProcessUtils.deleteProcessTask(context,   "com.huawei.fastapp.app.plugin2");
            ProcessUtils.deleteProcessTask(context,   "com.huawei.fastapp.app.plugin3");
            ProcessUtils.deleteProcessTask(context,   "com.huawei.fastapp.app.plugin4");
            ProcessUtils.deleteProcessTask(context,   "com.huawei.fastapp.app.plugin5");

            stopHbsService(context);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "killAllPlugin throw ");
        }
    }

    public void exitQuickApp(Context context) {
        QuickAppManager.getInstance().exitAllApps(context);
    }

    public void killSelf(Context context) {
        if (context == null) {
            return;
        }
        FastLogUtils.d(TAG, "killSelf --->");
        ProcessUtils.deleteProcessTask(context, ProcessUtils.getCurrentProcessName(context));

    }

}
