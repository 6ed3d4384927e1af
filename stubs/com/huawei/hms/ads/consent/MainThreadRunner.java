// Stands in for the maker's ads consent SDK (com.huawei.hms.ads.consent): MainThreadRunner, which runs tasks on the main thread.
package com.huawei.hms.ads.consent;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
