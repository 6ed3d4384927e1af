/*
 * Process-wide registry of started JS runtimes, reached through the lazily created getInstance;
 * entries are weak references, pruned whenever a new runtime is added.
 */
package com.huawei.fastapp;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the JS runtimes that have started (weakly, so a released runtime can go).
 */
public class JsRuntimeManager {
    private static JsRuntimeManager sInstance;

    private final List<WeakReference<JsRuntime>> runtimes = new CopyOnWriteArrayList<>();

    public JsRuntimeManager() {
    }

    public static synchronized JsRuntimeManager getInstance() {
        if (sInstance == null) {
            sInstance = new JsRuntimeManager();
        }
        return sInstance;
    }

    public void addRuntime(JsRuntime runtime) {
        if (runtime == null) {
            return;
        }
        // Drops references whose runtime has been collected; removing inside the loop works
        // because the copy-on-write iterator walks a snapshot. Adding the same runtime twice keeps
        // two entries.
        for (WeakReference<JsRuntime> reference : runtimes) {
            if (reference.get() == null) {
                runtimes.remove(reference);
            }
        }
        runtimes.add(new WeakReference<>(runtime));
    }
}
