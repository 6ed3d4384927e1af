// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: g.f.a (here a_2) installs the crash handler: uncaught
// exceptions go to it first, then to the handler that was there before.
package com.huawei.secure.android.common.g.f;

import android.content.Context;

public class a_2 {
    public static void a(Context context, final b_2 handler) {
        if (handler == null) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    handler.onUncaught(thread, throwable);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            }
        });
    }
}
