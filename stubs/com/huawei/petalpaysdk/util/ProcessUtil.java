// Stand-in for com.huawei.petalpaysdk.util.ProcessUtil of the phone maker's pay SDK (petalpay), which no registry serves.
// Reads the process name from the platform.
package com.huawei.petalpaysdk.util;

import android.app.Application;

/**
 * The name of the current process.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }
}
