/*
 * Ends named processes in two ways. killProcess reports the app as destroyed, then removes the
 * process task, checking up to 10 times with 20 ms pauses. killProcessWithRetry sends exit
 * broadcasts up to 10 times with 200 ms pauses. The async variants run this work on the shared
 * TaskExecutor and call the callback when done.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * killProcess util
 */
public class ProcessUtil {
    private static final String TAG = "ProcessUtil";

    /**
     * kill the process
     *
     * @param context can not be null
     * @param process process name
     */
    public static void killProcess(Context context, String process) {
        // The destroyed notice is sent only when a package is known for the process, and it is
        // sent before any attempt to end it.
        String packageName = AppLifetimeManager.getInstance().getPackageNameByProcess(process);
        if (packageName != null) {
            AppLifetimeManager.getInstance().notifyAppDestroyed(context, packageName);
        }
        // This caps the loop at 10 rounds, about 200 ms of sleeping; the process may still be
        // alive when it ends.
        int times = 10;
        try {
            while (times > 0 && ProcessUtils.isProcessAlive2(context, process)) {
                ProcessUtils.deleteProcessTask(context, process);
                Thread.sleep(20);
                times--;
            }
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "kill process error!");
        }
    }

    /**
     * Sends exit broadcasts to the process until it is gone, at most 10 times.
     *
     * @param process process name
     * @return true if the process is no longer alive
     */
    private static boolean killProcessWithRetry(Context context, String process) {
        int times = 10;
        // Example: the process is alive at the first three checks and gone at the fourth, so the
        // method returns true after about 600 ms. If it is still alive after all 10 checks, killed
        // is false.
        boolean killed = true;
        try {
            while (times > 0) {
                if (ProcessUtils.isProcessAlive2(context, process)) {
                    killed = false;
                    AppRuntime.INSTANCE.sendExitBroadcast(process);
                    Thread.sleep(200L);
                } else {
                    return true;
                }
                times--;
            }
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "kill process error!");
        }

        return killed;
    }

    public static void killProcessAsync(Context context, String process, KillCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The kill result is not checked; onSuccess runs whether or not the process ended.
                killProcessWithRetry(context, process);
                if (callback != null) {
                    callback.onSuccess(process);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public static void killProcessesAsync(Context context, String[] processes, KillCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Processes are handled one after another on the same worker thread, and the
                // callback receives null instead of a process name.
                for (String process : processes) {
                    killProcess(context, process);
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    public interface KillCallback {
        /**
         * success handle
         */
        void onSuccess(String process);
    }
}
