// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: g.f.b (here b_2) is its crash handler: a(thread, e) is told
// of an uncaught exception on a thread, b(e) of one on the main thread.
package com.huawei.secure.android.common.g.f;

public abstract class b_2 {
    protected abstract void a(Thread thread, Throwable throwable);

    protected abstract void b(Throwable throwable);

    final void onUncaught(Thread thread, Throwable throwable) {
        if (thread != null && thread.getId() == android.os.Looper.getMainLooper().getThread().getId()) {
            b(throwable);
        } else {
            a(thread, throwable);
        }
    }
}
