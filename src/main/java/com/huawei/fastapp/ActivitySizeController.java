/*
 * Caps how many activities are tracked at once and finishes the oldest when a new one would go
 * past the cap. Activities are held through weak references in insertion order, so index 0 is
 * always the oldest entry. Activities whose class matches an excluded class are never tracked. The
 * single shared controller comes from getInstance, and addInstance and removeInstance are
 * synchronized on it so eviction and removal do not interleave.
 */
package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivitySizeController {
    private static final int MAX_INSTANCES = 5;

    private static final String TAG = "ActivitySizeController";

    private static ActivitySizeController instance;

    private static final Object lock = new Object();

    /**
     * Checked with isInstance, so excluding a class also excludes its subclasses; addExcludedClass
     * skips classes already in the list.
     */
    private List<Class> excludedClasses = new ArrayList<>();

    /**
     * Copy-on-write list, so removeInstance can remove an entry while its iterator walks a
     * snapshot. Entries whose activity was collected still count toward the cap until they are
     * evicted from index 0.
     */
    private List<WeakReference<Activity>> instances = new CopyOnWriteArrayList<>();

    private ActivitySizeController() {}

    private boolean isExcluded(Activity paramActivity) {
        for (Class clazz : this.excludedClasses) {
            if (clazz != null && clazz.isInstance(paramActivity))
                return true;
        }
        return false;
    }

    /**
     * Bounds-checked read that returns null instead of throwing when the list has no element at
     * the index.
     */
    private WeakReference<Activity> getRefAt(List<WeakReference<Activity>> paramList, int paramInt) {
        if (paramList.size() > paramInt)
            return paramList.get(paramInt);
        return null;
    }

    public static ActivitySizeController getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new ActivitySizeController();
            return instance;
        }
    }

    private void removeAt(List<WeakReference<Activity>> paramList, int paramInt) {
        if (paramList.size() > paramInt)
            paramList.remove(paramInt);
    }

    public void addExcludedClass(Class paramClass) {
        if (!this.excludedClasses.contains(paramClass))
            this.excludedClasses.add(paramClass);
    }

    public synchronized void addInstance(Activity paramActivity) {
        if (paramActivity != null && isExcluded(paramActivity)) {
            AppLogger.infoLog("ActivitySizeController", "addInstance activity is instanceof MainActivityBase");
            return;
        }
        // Example: with five entries A to E, adding F evicts A, finishes it if it is still alive,
        // then appends F, leaving B to F.
        if (this.instances.size() >= 5) {
            WeakReference<Activity> weakReference = getRefAt(this.instances, 0);
            removeAt(this.instances, 0);
            if (weakReference != null) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                    AppLogger.traceLog("ActivitySizeController", "list remove i=" + 0);
                }
            }
        }
        this.instances.add(new WeakReference<>(paramActivity));
        AppLogger.traceLog("ActivitySizeController", "addInstance size=" + this.instances.size());
    }

    public synchronized void removeInstance(Activity paramActivity) {
        if (ListUtils.isEmpty(this.instances))
            return;
        for (Iterator<WeakReference<Activity>> iterator = this.instances.iterator(); iterator.hasNext(); ) {
            WeakReference<Activity> weakReference = iterator.next();
            Activity activity = weakReference.get();
            // Compares by identity and stops at the first match, so one call removes at most one
            // entry.
            if (activity != null && activity == paramActivity) {
                this.instances.remove(weakReference);
                AppLogger.traceLog("ActivitySizeController", "removeInstance");
                break;
            }
        }
    }
}
