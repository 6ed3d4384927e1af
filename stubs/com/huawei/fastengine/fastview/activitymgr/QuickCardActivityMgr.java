/*
 * Stand-in for the fast engine SDK's QuickCardActivityMgr (com.huawei.fastengine.fastview.activitymgr), which no
 * registry serves. It passes the lifecycle events of each registered activity and the application's configuration
 * changes to the registered card callbacks.
 */
package com.huawei.fastengine.fastview.activitymgr;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum QuickCardActivityMgr {
    INST;

    private final Map<Activity, List<IActivityLifecycleForCard>> lifecycleCallbacks = new WeakHashMap<>();

    private final List<IConfigurationCallback> configurationCallbacks = new CopyOnWriteArrayList<>();

    private Application application;

    private final Application.ActivityLifecycleCallbacks activityCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    for (IActivityLifecycleForCard callback : callbacksOf(activity)) {
                        callback.onActivityStart(activity);
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    for (IActivityLifecycleForCard callback : callbacksOf(activity)) {
                        callback.onActivityResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                    for (IActivityLifecycleForCard callback : callbacksOf(activity)) {
                        callback.onActivityPause(activity);
                    }
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    for (IActivityLifecycleForCard callback : callbacksOf(activity)) {
                        callback.onActivityStop(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    List<IActivityLifecycleForCard> callbacks = callbacksOf(activity);
                    synchronized (lifecycleCallbacks) {
                        lifecycleCallbacks.remove(activity);
                    }
                    for (IActivityLifecycleForCard callback : callbacks) {
                        callback.onActivityDestroyed(activity);
                    }
                }
            };

    private final ComponentCallbacks componentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) {
            for (IConfigurationCallback callback : configurationCallbacks) {
                callback.onActivityConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    private List<IActivityLifecycleForCard> callbacksOf(Activity activity) {
        synchronized (lifecycleCallbacks) {
            List<IActivityLifecycleForCard> callbacks = lifecycleCallbacks.get(activity);
            return callbacks == null ? new ArrayList<>() : new ArrayList<>(callbacks);
        }
    }

    private synchronized void attach(Application app) {
        if (app != null && application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(activityCallbacks);
            app.registerComponentCallbacks(componentCallbacks);
        }
    }

    public void registerActivitLifeCycleEvent(Activity activity, IActivityLifecycleForCard callback) {
        if (activity == null || callback == null) {
            return;
        }
        attach(activity.getApplication());
        synchronized (lifecycleCallbacks) {
            List<IActivityLifecycleForCard> callbacks = lifecycleCallbacks.get(activity);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                lifecycleCallbacks.put(activity, callbacks);
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void unRegisterActivitLifeCycleEvent(Activity activity, IActivityLifecycleForCard callback) {
        if (activity == null || callback == null) {
            return;
        }
        synchronized (lifecycleCallbacks) {
            List<IActivityLifecycleForCard> callbacks = lifecycleCallbacks.get(activity);
            if (callbacks != null) {
                callbacks.remove(callback);
            }
        }
    }

    public void registerConfigurationEvent(IConfigurationCallback callback) {
        if (callback != null && !configurationCallbacks.contains(callback)) {
            configurationCallbacks.add(callback);
        }
    }

    public void unRegisterConfigurationEvent(IConfigurationCallback callback) {
        configurationCallbacks.remove(callback);
    }
}
