/*
 * Keeps one registry for the whole process that pairs each permission request with a listener and
 * an extras bundle under a fresh integer code. requestPermissions drops permissions that are
 * already granted, records the pair, and opens the permission screen with only the missing ones.
 * onPermissionsResult later looks the code up, reports one combined yes/no with the stored extras,
 * and forgets the entry. Both maps and the counter are guarded by the instance monitor, so the two
 * calls may come from different threads.
 */
package com.huawei.appmarket.service.permissions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.huawei.appmarket.sdk.context.SdkContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks pending permission requests and dispatches their results to the listeners.
 */
public class PermissionRequestManager {

    /**
     * Guards lazy creation of the singleton; a static lock is needed because there is no instance
     * yet to synchronize on.
     */
    private static final Object lock = new Object();
    private static PermissionRequestManager instance;
    
    private final Context context;
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, PermissionResultListener> activityCallbacks;
    @SuppressLint("UseSparseArrays")
    private final Map<Integer, Bundle> bundles;

    /**
     * Starts at 0 and is pre-incremented, so the first code issued is 1 and codes stay positive
     * until the int wraps, apart from the activity's -1 default.
     */
    private int requestCounter;

    private PermissionRequestManager() {
        super();
        this.context = SdkContext.getInstance().getContext();
        this.activityCallbacks = new HashMap<Integer, PermissionResultListener>();
        this.bundles = new HashMap<Integer, Bundle>();
    }

    public static PermissionRequestManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PermissionRequestManager();
            }
            return instance;
        }
    }

    private synchronized int nextRequestCode() {
        return ++this.requestCounter;
    }

    public synchronized void requestPermissions(PermissionResultListener activityCallback, int tipsId, Bundle extras, String[] permissions) {
        requestPermissions(activityCallback, tipsId, extras, false, permissions);
    }

    /**
     * When every permission is already granted, nothing is stored and the listener is never
     * called, so a caller waiting for a reply gets none in that case.
     */
    public synchronized void requestPermissions(PermissionResultListener activityCallback, int tipsId, Bundle extras, boolean isOptional, String[] permissions) {
        List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(context, permissions);
        if (deniedPermissions.isEmpty()) {
            // Note: "activityCallback" will not respond, because all permissions
            // have already been granted
            return;
        }

        // Generate a unique request code, key
        final int requestCode = nextRequestCode();
        final String[] permissionsRequest = deniedPermissions.toArray(new String[0]);
        activityCallbacks.put(requestCode, activityCallback);
        bundles.put(requestCode, extras);
        PermissionHelper.startPermissionsActivity(context, tipsId, requestCode, isOptional,
                permissionsRequest);
    }

    /**
     * An unknown or already consumed code finds no listener, so a second result for the same code
     * is dropped. For example, results {0, -1} report false and {0, 0} report true.
     */
    public synchronized void onPermissionsResult(int requestCode, int[] grantResults) {
        PermissionResultListener callback = activityCallbacks.get(requestCode);
        Bundle extras = bundles.get(requestCode);
        // An empty results array (interrupted or cancelled request) counts as not granted.
        boolean isPermissionValid = grantResults != null && grantResults.length > 0
                && PermissionHelper.allGranted(grantResults);
        if (callback != null) {
            callback.onPermissionResult(isPermissionValid, extras);
        }
        // Both entries are removed even when no listener was stored, so each code is answered at
        // most once.
        activityCallbacks.remove(requestCode);
        bundles.remove(requestCode);
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean isPermissionValid, Bundle extras);
    }
}
