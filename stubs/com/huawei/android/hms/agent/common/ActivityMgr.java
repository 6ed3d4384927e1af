// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common): ActivityMgr, which follows the app's activities: the last resumed one, and
// listeners told when activities resume, pause and stop.
package com.huawei.android.hms.agent.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    public static final ActivityMgr INST = new ActivityMgr();

    private Application application;

    private WeakReference<Activity> last = new WeakReference<>(null);

    private final List<Activity> activities = new ArrayList<>();

    private final List<j> resumeListeners = new ArrayList<>();

    private final List<l> pauseListeners = new ArrayList<>();

    private final List<n> stopListeners = new ArrayList<>();

    /** init(application, current activity). */
    public synchronized void j(Application app, Activity current) {
        if (app != null && application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
            application = app;
            app.registerActivityLifecycleCallbacks(this);
        }
        if (current != null) {
            last = new WeakReference<>(current);
        }
    }

    public void init(Application app, Activity current) {
        j(app, current);
    }

    /** The last resumed activity. */
    public synchronized Activity h() {
        return last.get();
    }

    public Activity getLastActivity() {
        return h();
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    public synchronized void u(j listener) {
        if (listener != null && !resumeListeners.contains(listener)) {
            resumeListeners.add(listener);
        }
    }

    public synchronized void l(j listener) {
        resumeListeners.remove(listener);
    }

    public synchronized void w(l listener) {
        if (listener != null && !pauseListeners.contains(listener)) {
            pauseListeners.add(listener);
        }
    }

    public synchronized void p(l listener) {
        pauseListeners.remove(listener);
    }

    public synchronized void y(n listener) {
        if (listener != null && !stopListeners.contains(listener)) {
            stopListeners.add(listener);
        }
    }

    public synchronized void n(n listener) {
        stopListeners.remove(listener);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        last = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity old;
        List<j> listeners;
        synchronized (this) {
            old = last.get();
            last = new WeakReference<>(activity);
            listeners = new ArrayList<>(resumeListeners);
        }
        for (j listener : listeners) {
            listener.a(old, activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<l> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(pauseListeners);
        }
        for (l listener : listeners) {
            listener.b(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        List<n> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(stopListeners);
        }
        for (n listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (last.get() == activity) {
            last = new WeakReference<>(activities.isEmpty() ? null : activities.get(activities.size() - 1));
        }
    }
}
