/*
 * Runs each submitted task at once on the caller's thread; one shared instance is created lazily
 * with double-checked locking on a volatile field.
 */
package com.huawei.fastapp;

import java.util.concurrent.Executor;

final class DirectExecutor implements Executor {
    private static volatile DirectExecutor INSTANCE;

    static Executor getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (DirectExecutor.class) {
            if (INSTANCE == null) {
                INSTANCE = new DirectExecutor();
            }
        }

        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
