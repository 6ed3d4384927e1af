/*
 * Reacts to broadcasts by either starting the cache clean service or ending its own process.
 * Nothing happens for a null context or an invalid intent. While the user agreement is still
 * pending, it only kills the process, and only when AppProcessUtils says the app is not running.
 * Otherwise, a power-connected action, a daily check that is due and no host process in the
 * foreground together start InstalledAppCacheManagerTask tagged with "taskSrc" set to "receiver";
 * every other case falls back to the same conditional kill.
 */
package com.huawei.fastapp.app.cachemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.huawei.fastapp.app.launcher.AgreementPrefs;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

public class PowerConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        if ((intent == null || IntentUtils.isIntentInvalid(intent))) {
            return;
        }

        if (AgreementPrefs.isAgreementNeeded(context)) {
            FastAppLog.error("PowerConnectedReceiver", "user not agree protocol");
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !AppProcessUtils.isAppRunning(context.getApplicationContext())) {
                Log.i("PowerConnectedReceiver", "kill process when 1");
                Process.killProcess(Process.myPid());
            }
            return;
        }

        final String action = intent.getAction();
        FastAppLog.info("PowerConnectedReceiver", "onReceive: action=" + action);
        boolean isForeground = AppCacheUtils.isAppInForeground(context);
        FastAppLog.debug("PowerConnectedReceiver", "FastApp running isForeground=" + isForeground);
        if (action != null && Intent.ACTION_POWER_CONNECTED.equals(action)
                && AppCacheUtils.shouldCleanCache(context) && !isForeground) {
            FastAppLog.info("PowerConnectedReceiver", "start the cache clean task!");
            Intent cacheManagerIntent = new Intent(context, InstalledAppCacheManagerTask.class);
            cacheManagerIntent.putExtra("taskSrc", "receiver");

            // startService can throw, for example when background service starts are refused. The
            // error is only logged, and the process is not killed in this branch.
            try {
                context.startService(cacheManagerIntent);
            } catch (Exception ex) {
                FastAppLog.info("PowerConnectedReceiver", "start startService error");
            }
        } else {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !AppProcessUtils.isAppRunning(context.getApplicationContext())) {
                Log.i("PowerConnectedReceiver", "kill process");
                Process.killProcess(Process.myPid());
            }
        }
    }
}
