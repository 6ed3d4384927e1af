/*
 * Decides whether a given package owns the first foreground or visible process that the
 * ActivityManager reports. The constructor binds the package name and the manager once; each
 * isCallingApiEnable call then queries the running processes afresh and compares the name found.
 */
package com.huawei.hihealthkit.data.unit;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Check if the client is in the foreground.
 *
 */
public class ClientStateChecker {
    private String mPackageName;
    private ActivityManager mActivityManager;

    public ClientStateChecker(Context context, String packageName){
        // Null arguments fail fast, so later calls can rely on mPackageName being non-null.
        if(context == null || packageName == null){
            throw new RuntimeException("ClientstateChecker param inavlied");
        }
        mPackageName = packageName;
        mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private String getFocusPackageName() {
        String focusPackageName = null;
        // getSystemService may return null; then no process is found and isCallingApiEnable
        // returns false.
        if (mActivityManager == null) {
            return focusPackageName;
        }

        List<ActivityManager.RunningAppProcessInfo> processList =
                mActivityManager.getRunningAppProcesses();
        if (processList == null) {
            return focusPackageName;
        }

        // Only the first process with foreground or visible importance counts, in list order; a
        // later match for this package is ignored.
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                focusPackageName = process.processName;
                break;
            }
        }
        return focusPackageName;
    }

    public boolean isCallingApiEnable() {
        String focusPackageName = getFocusPackageName();
        if (focusPackageName == null) {
            return false;
        }
        // A process name is compared with the package name, so only an exact match returns true.
        if (focusPackageName.equals(mPackageName)) {
            return true;
        }

        return false;
    }
}
