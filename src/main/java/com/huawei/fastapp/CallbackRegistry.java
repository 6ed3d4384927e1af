/*
 * Keeps three static lists, for context listeners, action listeners and deferred registrables, all
 * guarded by one lock. Listeners are appended and then called in insertion order by the matching
 * notify method. Registrables queued before initializeRegistrables run there; any registered after
 * it run at once inside register. Every callback runs while the lock is held, so a slow callback
 * holds up other threads that call into the registry.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the callbacks
 */
public class CallbackRegistry {
    private static final List<Registrable> registrables = new ArrayList<>();

    private static final List<ActionListener> actionListeners = new ArrayList<>();

    private static final List<ContextListener> contextListeners = new ArrayList<>();

    private static final Object LOCK = new Object();

    /**
     * Set only by initializeRegistrables and never reset; the queue is not cleared, so a second
     * initializeRegistrables call runs every queued registrable again.
     */
    private static boolean initialized = false;

    public interface ActionListener {
        void onActionEvent(Context context, String event);
    }

    public interface ContextListener {
        void onContextEvent(Context context, String event);
    }

    public interface Registrable {
        void register();
    }

    public static void addContextListener(ContextListener listener) {
        synchronized (LOCK) {
            contextListeners.add(listener);
        }
    }

    public static void addActionListener(ActionListener listener) {
        synchronized (LOCK) {
            actionListeners.add(listener);
        }
    }

    /**
     * Runs the registrable at once if already initialized, otherwise keeps it until
     * {@link #initializeRegistrables()} is called.
     *
     * @param registrable The callback that will run
     */
    public static void register(Registrable registrable) {
        // The flag is checked and the registrable queued under the same lock as the drain loop, so
        // each registrable runs once, either here or during initializeRegistrables.
        synchronized (LOCK) {
            if (initialized) {
                registrable.register();
            } else {
                registrables.add(registrable);
            }
        }
    }

    public static void notifyContextListeners(Context context, String event) {
        synchronized (LOCK) {
            for (ContextListener listener : contextListeners) {
                listener.onContextEvent(context, event);
            }
        }
    }

    public static void notifyActionListeners(Context context, String event) {
        synchronized (LOCK) {
            for (ActionListener listener : actionListeners) {
                listener.onActionEvent(context, event);
            }
        }
    }

    public static void initializeRegistrables() {
        synchronized (LOCK) {
            for (Registrable r : registrables) {
                r.register();
            }
            initialized = true;
        }
    }
}
