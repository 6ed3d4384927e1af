/*
 * Tracks one live activity per package name in a process-wide map, plus a shared "activity
 * starting" flag, behind a lazily created singleton. putActivity reads the package from the
 * activity's intent extras, finishes any still-live activity already held for that package, and
 * stores the new one. removeActivity and removeActivityIfMatch drop an entry and, when it was the
 * only one, stop H5LoaderService through that activity. The put and remove methods hold the same
 * lock used for singleton creation, while reads go straight to the concurrent map. Callers set and
 * clear the starting flag; the map methods never touch it.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of the H5 activities, keyed by package name.
 */
public final class H5ActivityManager {
    private static final String TAG = "H5ActivityManager";

    /**
     * Static and public, so every caller sees one flag: markActivityStarting and
     * clearActivityStarting write it, and isActivityStarting reads it.
     */
    public static volatile AtomicBoolean hasActivityStarting = new AtomicBoolean(false);

    private static volatile H5ActivityManager instance = null;

    private static final Object lock = new Object();

    /**
     * Maps a package name to its current activity. Each package holds at most one activity because
     * putActivity replaces the entry. The map is static, so all users of the singleton share it.
     */
    private static volatile ConcurrentHashMap<String, Activity> h5Activities = new ConcurrentHashMap<>();

    private H5ActivityManager() {

    }

    /**
     * Double-checked locking. The volatile field lets the unsynchronized first check see a fully
     * built instance. The second check inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static H5ActivityManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new H5ActivityManager();
                }
            }
        }
        return instance;
    }

    public void markActivityStarting() {
        hasActivityStarting.set(true);
        FastLogUtils.d(TAG, "hasActivityStarting = true");
    }

    /**
     * Drops every entry without finishing the activities or stopping H5LoaderService, unlike
     * removeActivity.
     */
    public void clearActivities() {
        h5Activities.clear();
        FastLogUtils.d(TAG, "h5ActivitiesMap clear");
    }

    public void clearActivityStarting() {
        hasActivityStarting.set(false);
        FastLogUtils.d(TAG, "hasActivityStarting = false");
    }

    /**
     * Finishes the stored activity if there is one, then delegates to removeActivity, which may
     * stop H5LoaderService when this was the last entry. A package with no entry leaves the map
     * unchanged.
     */
    public void finishActivity(@NonNull String packageName) {
        Activity oldActivity = h5Activities.get(packageName);
        if (oldActivity != null) {
            oldActivity.finish();
        }
        removeActivity(packageName);
    }

    public Activity getActivity(@NonNull String packageName) {
        return h5Activities.get(packageName);
    }

    public int getActivityCount() {
        FastLogUtils.d(TAG, "h5ActivitiesMap.size() = " + h5Activities.size());
        return h5Activities.size();
    }

    public boolean isActivityStarting() {
        boolean isActivityStarting = hasActivityStarting.get();
        FastLogUtils.d(TAG, "hasActivityStarting = " + isActivityStarting);
        return isActivityStarting;
    }

    public boolean isActivitiesEmpty() {
        boolean isEmpty = h5Activities.isEmpty();
        FastLogUtils.d(TAG, "h5ActivitiesMap.isEmpty() = " + isEmpty);
        return isEmpty;
    }

    /**
     * True only when an entry exists and its activity is neither finishing nor destroyed, so an
     * entry left behind by a closed activity gives false.
     */
    public boolean isRunning(@NonNull String packageName) {
        boolean isRunning = false;
        if (h5Activities.containsKey(packageName)) {
            Activity a = h5Activities.get(packageName);
            if (a != null && !a.isFinishing() && !a.isDestroyed()) {
                isRunning = true;
            }
        }

        FastLogUtils.d(TAG, "is Running = " + isRunning);
        return isRunning;
    }

    /**
     * An activity whose intent lacks the package extra, or has it empty, is not stored. When a
     * live activity is already stored for the same package, it is finished before being replaced,
     * so each package keeps a single running activity. A finishing or destroyed old activity is
     * simply overwritten.
     */
    public void putActivity(@NonNull Activity activity) {
        synchronized (lock) {
            String packageName = IntentUtils.getStringExtra(activity.getIntent(), RpkIntentKeys.LOAD_PACKAGE_KEY);
            if (!TextUtils.isEmpty(packageName)) {
                if (h5Activities.containsKey(packageName)) {
                    Activity oldActivity = h5Activities.get(packageName);
                    if (oldActivity != null && !oldActivity.isFinishing() && !oldActivity.isDestroyed()) {
                        oldActivity.finish();
                    }
                }

                h5Activities.put(packageName, activity);
                FastLogUtils.d(TAG, "put activity success, packageName=" + packageName);
            } else {
                FastLogUtils.d(TAG, "put activity failed, packageName=" + packageName);
            }
        }
    }

    public void removeActivity(@NonNull String packageName) {
        synchronized (lock) {
            if (h5Activities.containsKey(packageName)) {
                Activity activity = h5Activities.get(packageName);
                // With the key present, size 1 means this package is the last entry, so removing
                // it empties the map and the loader service is stopped.
                if (h5Activities.size() == 1) {
                    // The stop request goes through the stored activity, so a null stored value is
                    // removed without any stop request.
                    if (activity != null) {
                        // remove the last activity, stop the H5 loader service.
                        Intent h5LoaderService = new Intent();
                        h5LoaderService.setClass(activity.getApplicationContext(), H5LoaderService.class);
                        activity.stopService(h5LoaderService);
                        FastLogUtils.d(TAG,
                            "remove activity success, try to stop H5LoaderService，" + " packageName=" + packageName);
                    }

                    h5Activities.remove(packageName);

                } else {
                    h5Activities.remove(packageName);
                    FastLogUtils.d(TAG,
                        "remove activity success, Map size now = " + h5Activities.size() + ", packageName = "
                            + packageName);
                }
            }
        }
    }

    /**
     * Compares by reference: the entry is removed only when the stored activity is the same object
     * passed in. A late call from an activity already replaced by putActivity therefore leaves the
     * newer entry alone. Otherwise it behaves like removeActivity, stopping H5LoaderService when
     * this was the only entry.
     */
    public void removeActivityIfMatch(@NonNull String packageName, @NonNull Activity activity) {
        synchronized (lock) {
            if (h5Activities.containsKey(packageName)) {
                Activity activityInMap = h5Activities.get(packageName);
                if (activityInMap != activity) {
                    FastLogUtils.d(TAG, "can not remove activity, activity in Map is changed");
                    return;
                }

                if (h5Activities.size() == 1) {
                    // remove the last activity, stop the H5 loader service.
                    Intent h5LoaderService = new Intent();
                    h5LoaderService.setClass(activityInMap.getApplicationContext(), H5LoaderService.class);
                    activityInMap.stopService(h5LoaderService);

                    h5Activities.remove(packageName);

                    FastLogUtils.d(TAG,
                        "remove activity success, try to stop H5LoaderService，" + " packageName=" + packageName);
                } else {
                    h5Activities.remove(packageName);
                    FastLogUtils.d(TAG,
                        "remove activity success, Map size now = " + h5Activities.size() + ", packageName = "
                            + packageName);
                }
            }
        }
    }
}
