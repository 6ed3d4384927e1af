/*
 * Process-wide singleton that owns one JSRuntime and a list of stored JsBridgeContext objects,
 * both guarded by a single lock. The runtime is created with the enum constant; release can close
 * it and initialize can create a new one. acquire always builds a fresh context from the current
 * runtime, recreating the runtime first if it was released. takeContext, returnContext and
 * closeAllContexts manage the separate list of stored contexts.
 */
package com.huawei.fastapp;

import com.huawei.jslite.JSRuntime;

import java.util.LinkedList;

public enum JSRuntimePool {
    INSTANCE;

    private final Object                          lock        = new Object();
    private       JSRuntime                       runtime;
    /**
     * volatile so that isInitialized can read it without taking the lock.
     */
    private volatile boolean                      initialized = false;
    private final LinkedList<JsBridgeContext> pool        = new LinkedList<>();

    JSRuntimePool() {
        initialize();
    }

    public void initialize() {
        synchronized (lock) {
            if (initialized) {
                return;
            }
            runtime = new JSRuntime();
            initialized = true;
        }
    }

    public void release() {
        synchronized (lock) {
            if (initialized) {
                runtime.close();
                initialized = false;
            }
        }
    }

    public JsBridgeContext acquire() {
        synchronized (lock) {
            if (!initialized) {
                initialize();
            }
            return new JsBridgeContext(runtime.createContext());
        }
    }

    public boolean isPoolEmpty() {
        synchronized (lock) {
            return pool.isEmpty();
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public JsBridgeContext takeContext() {
        synchronized (lock) {
            // Removes and returns the oldest stored context, or null when the list is empty.
            return pool.poll();
        }
    }

    public void returnContext(JsBridgeContext ctx) {
        synchronized (lock) {
            pool.add(ctx);
        }
    }

    public void closeAllContexts() {
        synchronized (lock) {
            for (JsBridgeContext ctx : pool) {
                ctx.close();
            }
            // Cleared after every stored context has been closed, so none of the closed contexts
            // can be taken again.
            pool.clear();
        }
    }


    /**
     * 池的当前大小
     */
    public int getPoolSize() {
        synchronized (lock) {
            return pool.size();
        }
    }
}
