/*
 * Keeps one process-wide list of weak references to added activities and finishes the oldest when
 * a sixth is added, so at most five are tracked. Activities enter through addInstance and leave
 * through removeInstance. Instances of classes registered with excludeActivityClass are never
 * added. A collected activity keeps its slot until it is evicted from the front.
 */
package app.activity.util;

import android.app.Activity;

import app.memory.util.ListUtils;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivitySizeController {
    private static final String TAG = "ActivitySizeController";
    /**
     * Copy-on-write lets removeInstance remove an entry while iterating, because the loop walks a
     * snapshot.
     */
    private List<WeakReference<Activity>> activities = new CopyOnWriteArrayList<>();
    private static final int MAX_SIZE = 5;
    private List<Class> excludedClasses = new ArrayList<>();
    private static final Object LOCK = new Object();

    private ActivitySizeController() {
    }

    private static ActivitySizeController instance;

    /**
     * The instance is created lazily under LOCK, so concurrent first calls get the same object.
     */
    public static ActivitySizeController getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ActivitySizeController();
            }

            return instance;
        }
    }

    /**
     * Does nothing when the index is past the end, for example on an empty list.
     */
    private <T> void removeAt(List<T> list, int i) {
        if (list.size() > i) {
            list.remove(i);
        }
    }

    private boolean isExcluded(Activity activity) {
        for (Class excludedClass : excludedClasses) {
            if (excludedClass.isInstance(activity)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares by identity and removes only the first matching entry. Cleared references are
     * passed over, not purged.
     */
    public synchronized void removeInstance(Activity activity) {
        if (ListUtils.isEmpty(activities)) {
            return;
        }
        for (WeakReference<Activity> wr : activities) {
            Activity t = wr.get();
            if (t != null && t == activity) {
                activities.remove(wr);

                HiAppLogger.error(TAG, "removeInstance");
                break;
            }
        }
    }
    public void excludeActivityClass(Class clazz) {
        if (!excludedClasses.contains(clazz)) {
            excludedClasses.add(clazz);
        }
    }

    /**
     * Example: with [A, B, C, D, E] tracked, adding F drops A's slot, finishes A if it is still
     * alive, and leaves [B, C, D, E, F]. A null activity skips the exclusion check and still takes
     * a slot.
     */
    public synchronized void addInstance(Activity activity) {
        if(activity != null) {
            if(isExcluded(activity)){
                HiAppLogger.debug2(TAG, "addInstance activity is instanceof MainActivityBase");
                return;
            }
        }
        if (activities.size() >= MAX_SIZE) {
            WeakReference<Activity> old = getAt(activities, 0);
            removeAt(activities, 0);
            if (old != null) {
                Activity oldActivity = old.get();
                if (oldActivity != null) {
                    oldActivity.finish();
                    HiAppLogger.error(TAG, "list remove " + "i=" + 0);
                }
            }
        }
        activities.add(new WeakReference<Activity>(activity));
        HiAppLogger.error(TAG, "addInstance size=" + activities.size());
    }

    /**
     * Returns null when the index is past the end, so the caller checks for null before
     * dereferencing.
     */
    private <T> WeakReference<T> getAt(List<WeakReference<T>> list, int i) {
        if (list.size() > i) {
            return list.get(i);
        }

        return null;
    }
}
