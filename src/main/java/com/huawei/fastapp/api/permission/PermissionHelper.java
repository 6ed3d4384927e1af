/*
 * Runs system permission requests for components and modules, and reads the per-app permission
 * choices kept in PermissionDatabase. The static request overloads resolve an Activity from the
 * host, answer at once when every permission is already granted, and otherwise queue a
 * PendingRequest in the shared PENDING list before asking the activity. The activity's result,
 * passed to any of the three result entry points, removes the first matching queued request and
 * calls its callback once. The instance hasPermission reads one column of the package's row,
 * falling back to a per-column default when no row or value is found.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.ISystemDPListener;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * System permission requests of components and modules, and the per-app permission states the
 * user chose (rpkPer table of PermissionDatabase).
 * <p>
 * requestPermissions remembers the callback with its activity and request code; the activity's
 * permission result, passed to onRequestPermissionsResult / handleRequestResult /
 * handlePermissionsResult, reaches the matching callback once.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * Requests waiting for a system answer, shared by all callers and oldest first; every read or
     * change locks the list itself.
     */
    private static final List<PendingRequest> PENDING = new ArrayList<>();

    private static ISystemDPListener permissionListener;

    /**
     * Holds the application context rather than the context passed in, so the helper never keeps a
     * reference to an activity; null when built with null.
     */
    private final Context context;

    /**
     * Told the result of a request, with the names used by modules.
     */
    public interface RequestCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Told the result of a request, with the platform's names.
     */
    public interface PermissionCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * One outstanding request; the public overloads set exactly one of the two callbacks, so
     * deliver reports through a single interface.
     */
    private static final class PendingRequest {
        final Activity activity;

        final int requestCode;

        final String[] permissions;

        final RequestCallback requestCallback;

        final PermissionCallback permissionCallback;

        PendingRequest(Activity activity, int requestCode, String[] permissions, RequestCallback requestCallback,
            PermissionCallback permissionCallback) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.requestCallback = requestCallback;
            this.permissionCallback = permissionCallback;
        }

        /**
         * Passes the stored code and permission names with the results, not the arrays the
         * activity returned.
         */
        void deliver(int[] grantResults) {
            if (requestCallback != null) {
                requestCallback.onResult(requestCode, permissions, grantResults);
            }
            if (permissionCallback != null) {
                permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public PermissionHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static void setPermissionListener(ISystemDPListener listener) {
        permissionListener = listener;
    }

    public static ISystemDPListener getPermissionListener() {
        return permissionListener;
    }

    // ----------------------------------------------------------------- system permissions

    public static boolean checkPermission(Context context, String permission) {
        // A null context or an empty name counts as not granted rather than throwing.
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // Before Android M permissions are granted at install time, so any non-empty name counts
        // as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }

    /**
     * Unwraps a WXSDKInstance to its context, then walks ContextWrapper base contexts until an
     * Activity turns up; a chain ending in a non-wrapper context gives null.
     */
    private static Activity toActivity(Object host) {
        Object current = host;
        if (current instanceof WXSDKInstance) {
            current = ((WXSDKInstance) current).getContext();
        }
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there.
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    private static void request(Object host, String[] permissions, int requestCode, RequestCallback requestCallback,
        PermissionCallback permissionCallback) {
        Activity activity = toActivity(host);
        // Nothing is queued and no callback is invoked on this failure, so a caller waiting for
        // its result never hears back.
        if (activity == null || permissions == null) {
            FastLogUtils.e(TAG, "no activity to request permissions from");
            return;
        }
        PendingRequest pending = new PendingRequest(activity, requestCode, permissions, requestCallback,
            permissionCallback);
        // Example: two permissions, both held, give [GRANTED, GRANTED] straight to the callback,
        // and no system dialog is shown.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            pending.deliver(results);
            return;
        }
        // The request is queued before the dialog is asked for, so a result cannot arrive before
        // its entry exists.
        synchronized (PENDING) {
            PENDING.add(pending);
        }
        activity.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(Object host, String[] permissions, int requestCode,
        RequestCallback callback) {
        request(host, permissions, requestCode, callback, null);
    }

    public static void requestPermissions(Object host, String[] permissions, int requestCode,
        PermissionCallback callback) {
        request(host, permissions, requestCode, null, callback);
    }

    /**
     * Hands the activity's permission result to the request that asked for these permissions.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        PendingRequest match = null;
        synchronized (PENDING) {
            Iterator<PendingRequest> iterator = PENDING.iterator();
            while (iterator.hasNext()) {
                PendingRequest pending = iterator.next();
                // Matches on activity identity and on equal permission arrays in the same order;
                // the request code is not compared. A null or empty array, which the platform
                // reports when a request is interrupted, matches the oldest request of that
                // activity.
                if (pending.activity == activity
                    && (permissions == null || permissions.length == 0 || Arrays.equals(pending.permissions, permissions))) {
                    // Removing the entry under the lock makes each request deliver at most once,
                    // even if the same result is passed in twice.
                    iterator.remove();
                    match = pending;
                    break;
                }
            }
        }
        if (match != null) {
            // The callback runs outside the lock, so it may start a new request without blocking;
            // null results become an empty array.
            match.deliver(grantResults == null ? new int[0] : grantResults);
        }
    }

    public static void handleRequestResult(Activity activity, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    public static void handlePermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, permissions, grantResults);
    }

    // ----------------------------------------------------------------- per-app permissions

    /**
     * Whether the user allowed the app the permission (a column of the rpkPer table, e.g.
     * "ACCESS_FINE_LOCATION"); an app with no row has each column's default.
     */
    public boolean hasPermission(String packageName, String permissionColumn) {
        // A missing context, package or column reads as not allowed.
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(permissionColumn)) {
            return false;
        }
        // Without a stored value, the notification column counts as allowed and every other column
        // as STATUS_DEFAULT, which is not STATUS_ALLOW.
        int status = PermissionDatabase.PERMISSION_NOTIFICATION.equals(permissionColumn)
            ? PermissionDatabase.STATUS_ALLOW : PermissionDatabase.STATUS_DEFAULT;
        PermissionDatabase database = new PermissionDatabase(context);
        try {
            SQLiteDatabase db = database.getDatabase();
            if (db == null) {
                return false;
            }
            try (Cursor cursor = db.query(PermissionDatabase.TABLE_NAME, new String[] {permissionColumn},
                PermissionDatabase.COLUMN_PACKAGE_NAME + "=?", new String[] {packageName}, null, null, null)) {
                // No row for the package keeps that default; with a row, the column's stored
                // integer replaces it.
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(0);
                }
            }
        } catch (SQLiteException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "read app permission failed");
            return false;
        }
        // Only STATUS_ALLOW is true; the default or any other stored status is false.
        return status == PermissionDatabase.STATUS_ALLOW;
    }
}
