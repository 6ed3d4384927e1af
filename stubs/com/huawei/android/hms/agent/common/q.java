// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: q closes streams quietly (q.a) and q.b posts tasks to
// the main thread (a) or removes them (b).
package com.huawei.android.hms.agent.common;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;

public class q {
    public static final MainThread b = new MainThread();

    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closed quietly
            }
        }
    }

    public static final class MainThread {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void a(Runnable task) {
            handler.post(task);
        }

        public void b(Runnable task) {
            handler.removeCallbacks(task);
        }
    }
}
