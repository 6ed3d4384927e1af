/*
 * Handles a broadcast by logging the current process name and, when the intent's kill-process
 * extra is true, ending the process that received it. The six empty nested subclasses inherit this
 * behavior unchanged, giving distinct receiver classes with identical handling.
 */
package com.huawei.hbs2.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.utils.ProcessUtils;

/**
 * preloader receiver
 */
public abstract class PreLoaderReceiver extends BroadcastReceiver {

    /**
     * onReceive
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so nothing is logged and no process is killed.
        if (intent == null) {
            return;
        }
        // A missing extra defaults to false, so only an explicit true leads to the kill.
        boolean isKillProgress = intent.getBooleanExtra(HbsConstants.IntentKeys.KILL_PROCESS, false);
        HbsLogger.logWarn("PreLoadReceiver onReceive:" + isKillProgress + " processName = "
            + ProcessUtils.getCurrentProcessName(context));
        if (isKillProgress) {
            // myPid is the process running this receiver, so the receiver ends its own process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver0 extends PreLoaderReceiver {
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver1 extends PreLoaderReceiver {
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver2 extends PreLoaderReceiver {
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver3 extends PreLoaderReceiver {
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver4 extends PreLoaderReceiver {
    }

    /**
     * PreLoaderReceiver.
     */
    public static class PreLoaderReceiver5 extends PreLoaderReceiver {
    }
}
