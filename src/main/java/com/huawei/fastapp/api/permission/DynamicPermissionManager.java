/*
 * Manages runtime permission prompts for apps run by this engine and stores each app's answers in
 * a SQLite table, with one row per package and one integer column per permission. Callers go
 * through requestPermission and its variants, which check the instance, wrap the call in a page
 * request or a plugin request, and add it to a queue that all managers share. executeNextRequest
 * handles one queued request at a time: it answers at once from the stored level or from the app's
 * foreground state, or it shows a dialog or passes the request to the plugin and waits. The user's
 * choice comes back through onPermissionResult or onLocationPermissionSelected, which save the
 * level, call the listener, clear the current request and run the queue again. Shown dialogs and
 * their activity are recorded under the manager's hash code, so activity destruction, a home
 * action or an activity change can dismiss them and fail all pending requests.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stored levels used throughout: 0 means no value, 1 always allowed, 2 forbidden and 3 allowed
 * only while in use. These match the buttons handled by clickListener.
 */
public class DynamicPermissionManager {
    /**
     * tag for log
     */
    private static final String TAG = "DynamicPermission";

    /**
     * The key used in Bundle for getting location permission result from plugin.
     */
    public static final String LOCATION_PERMISSION_RESULT_KEY = "locationPermissonResult";

    /**
     * The intent extra holding the package of the loaded rpk.
     */
    public static final String RPK_LOAD_PACKAGE_KEY = "rpk_load_package";

    /**
     * permission storage DB helper
     */
    private PermissionDatabaseHelper storage;
    /**
     * Held weakly, so get() may return null once the context is collected; checkPermission and
     * isBackgroundLocationGranted read it for process and system permission checks.
     */
    private WeakReference<Context> contextRef;

    /**
     * The database helper is built from the same context; the storage methods below open the
     * database through storage.getDatabase() and close it again before returning.
     */
    public DynamicPermissionManager(Context context) {
        contextRef = new WeakReference<Context>(context);
        storage = new PermissionDatabaseHelper(context);
    }

    /**
     * request queue,need to make sync
     */
    private static volatile ConcurrentLinkedQueue<PermissionRequest> requestQueue = new ConcurrentLinkedQueue<PermissionRequest>();

    /**
     * current request
     */
    private static volatile PermissionRequest currentRequest = null;

    /**
     * permission request queue lock
     */
    private static final Object requestLock = new Object();

    /**
     * The shown dynamic permission dialogs, keyed by the manager's hash code.
     */
    private static ConcurrentHashMap<Integer, List<WeakReference<Dialog>>> dialogsByActivity = new ConcurrentHashMap<>(5);

    /**
     * The activity that showed the dialogs, keyed by the manager's hash code.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Activity>> activityByHash = new ConcurrentHashMap<>(5);

    /**
     * Keeps the dialog shown for an ACCESS_FINE_LOCATION request so onLocationPermissionSelected
     * can dismiss it after a button click; each new location dialog overwrites it.
     */
    private Dialog locationDialog;
    /**
     * Shared by the three-button dialogs: only-while-using gives level 3, always-allow gives level
     * 1 and forbid gives level 2. Each goes through onLocationPermissionSelected, which also
     * answers the caller and runs the next queued request.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.only_using_btn) {
                FastLogUtils.d(TAG, "only_using_btn");
                onLocationPermissionSelected(3);
            } else if (viewId == R.id.always_allow_btn) {
                FastLogUtils.d(TAG, "always_allow_btn");
                onLocationPermissionSelected(1);
            } else if (viewId == R.id.forbidden_btn) {
                FastLogUtils.d(TAG, "forbidden_btn");
                onLocationPermissionSelected(2);
            } else {
                FastLogUtils.d(TAG, "mLocationBtnListener,other case");
            }
        }
    };

    /**
     * Dismisses only the dialogs recorded under this manager's identity hash code; requests still
     * in the queue stay queued.
     */
    public void onActivityDestroy2() {
        FastLogUtils.d(TAG, "onActivityDestroy()");
        dismissDialogs(hashCode());
    }

    /**
     * Lists every non-zero stored level for the package by reading a fixed set of columns from
     * each matching row. Returns an empty list when the database cannot be opened or nothing is
     * stored; if a read throws, the exception is logged and the entries collected so far are
     * returned.
     */
    public synchronized List<PermissionInfo> queryRequestedPermissions(String packageName) {
        FastLogUtils.d(TAG, "queryRequestedPermissionsByPackageName packageName=" + packageName);
        List<PermissionInfo> permissionInfos = new ArrayList<>();
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return permissionInfos;
        }

        Cursor cursor = null;
        try {
            String table = "rpkPer";
            String selection = "packageName=?";
            String[] selectionArgs = {packageName};

            cursor = database.query(table, null, selection, selectionArgs, null, null, null);

            // savePermission inserts a row only for a package that has none, so one row usually
            // matches; a package without a row skips the loop.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // readRequestedPermission skips each column whose level is 0, so a package
                    // that only answered CAMERA, stored as 1, yields a single entry.
                    PermissionInfo permissionInfo = readRequestedPermission(cursor,
                            "NOTIFYCATION", packageName);
                    if (permissionInfo != null) {
                        permissionInfos.add(permissionInfo);
                    }
                    PermissionInfo perInfo = readRequestedPermission(cursor,
                            "SILENT_NOTIFYCATION", packageName);
                    if (perInfo != null) {
                        permissionInfos.add(perInfo);
                    }
                    PermissionInfo permInfo = readRequestedPermission(cursor,
                            "READ_PHONE_STATE", packageName);
                    if (permInfo != null) {
                        permissionInfos.add(permInfo);
                    }
                    PermissionInfo perminfo = readRequestedPermission(cursor,
                            "ACCESS_FINE_LOCATION", packageName);
                    if (perminfo != null) {
                        permissionInfos.add(perminfo);
                    }
                    PermissionInfo permsioniInfo = readRequestedPermission(cursor,
                            "CAMERA", packageName);
                    if (permsioniInfo != null) {
                        permissionInfos.add(permsioniInfo);
                    }
                    PermissionInfo permishionInfo = readRequestedPermission(cursor,
                            "STORAGE_READ", packageName);
                    if (permishionInfo != null) {
                        permissionInfos.add(permishionInfo);
                    }
                    PermissionInfo permiionInfo = readRequestedPermission(cursor,
                            "RECORD_AUDIO", packageName);
                    if (permiionInfo != null) {
                        permissionInfos.add(permiionInfo);
                    }
                    PermissionInfo permiinfo = readRequestedPermission(cursor,
                            "WRITE_CALENDAR", packageName);
                    if (permiinfo != null) {
                        permissionInfos.add(permiinfo);
                    }
                    PermissionInfo permlinfo = readRequestedPermission(cursor,
                            "ACTIVITY_RECOGNITION", packageName);
                    if (permlinfo != null) {
                        permissionInfos.add(permlinfo);
                    }
                    PermissionInfo pernfo = readRequestedPermission(cursor,
                            "WRITE_EXTERNAL_STORAGE", packageName);
                    if (pernfo != null) {
                        permissionInfos.add(pernfo);
                    }
                    // The CAR_INFO_VIN column is read only on a car host.
                    if (HostUtil.isCarHost()) {
                        PermissionInfo pinfo = readRequestedPermission(cursor,
                                "CAR_INFO_VIN", packageName);
                        if (pinfo != null) {
                            permissionInfos.add(pinfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "DynamicPermission occurred an exception when execute trimToSize.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The database is closed even when reading fails, pairing with the
            // storage.getDatabase() call above.
            storage.closeDatabase();
        }
        return permissionInfos;
    }

    /**
     * Saves the permission level of a package, inserting a row if the package is not recorded yet.
     */
    public boolean savePermission(String packageName, String permissionName, int permission) {
        if (TextUtils.isEmpty(permissionName) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A package without a row gets a new row holding only this column; otherwise its existing
        // row is updated, so one row keeps all of a package's levels. If the database cannot be
        // opened, isPackageNotRecorded returns false and the update path then also returns false.
        if (isPackageNotRecorded(packageName)) {
            return insertStoredPermission(packageName, permissionName, permission);
        }
        return updateStoredPermission(packageName, permissionName, permission);
    }

    /**
     * Check permission.
     * SILENT_NOTIFYCATION permission is default close, NOTIFYCATION Is DEFAULT OPEN.
     */
    public boolean checkPermission(String packageName, String permissionName) {
        if (TextUtils.isEmpty(permissionName) || TextUtils.isEmpty(packageName)) {
            FastLogUtils.e(TAG, "checkDynamicPermission(),invalid param:" + packageName + "|" + permissionName);
            return false;
        }
        // With no stored row, NOTIFYCATION counts as granted and every other permission counts as
        // not granted.
        if (isPackageNotRecorded(packageName)) {
            storage.closeDatabase();
            if (permissionName.equals("NOTIFYCATION")) {
                return true;
            } else if (permissionName.equals("SILENT_NOTIFYCATION")) {
                return false;
            } else {
                return permissionName.equals("NOTIFYCATION");
            }
        }
        // Location depends on where the caller runs: level 3 (only while using) counts only while
        // the engine or app is in the foreground. In the background, level 1 counts only when the
        // system background-location permission is also held.
        if ("ACCESS_FINE_LOCATION".equals(permissionName) && contextRef != null) {
            String processName = ProcessUtils.getCurrentProcessName(contextRef.get());
            // A process whose name starts with the plugin prefix judges foreground state by the
            // engine or loader, not by its own process.
            if (processName.startsWith("com.huawei.fastapp.app.plugin")) {
                if (ProcessUtils.isEngineOrLoaderForeground(contextRef.get())) {
                    return queryPermissionLevel(packageName, permissionName) == 3 || queryPermissionLevel(packageName,
                            permissionName) == 1;
                } else {
                    // Example: stored level 3 with the loader in the background gives false, since
                    // only level 1 passes here.
                    return isBackgroundLocationGranted() && queryPermissionLevel(packageName,
                            permissionName) == 1;
                }
            } else if (ProcessUtils.isAppRunningForeground2(contextRef.get(), processName)) {
                return queryPermissionLevel(packageName, permissionName) == 3 || queryPermissionLevel(packageName,
                        permissionName) == 1;
            } else {
                return isBackgroundLocationGranted() && queryPermissionLevel(packageName, permissionName) == 1;
            }
        }
        // Every other permission is granted only by a stored level of 1; 0 (unset), 2 and 3 all
        // give false.
        return queryPermissionLevel(packageName, permissionName) == 1;
    }

    /**
     * Remove permission.
     * Delete the app's permissions, return true if exactly one row was deleted, otherwise false.
     */
    public boolean removePermission(String packageName) {
        return deleteStoredPermission(packageName);
    }

    /**
     * Requests a permission using the given context for the dialog.
     */
    public void requestPermissionWithContext(@NonNull Context context, @NonNull WXSDKInstance instance,
                                             @NonNull final DynamicPermissionResultListener callback,
                                             @NonNull String permission) {
        // The given context is used only on the page path; a plugin instance is queued without it.
        requestDynamicPermission(context, instance, callback, permission, false);
    }

    /**
     * Same as requestPermission but with needShowDynamicDesc false, so the page path shows the
     * two-button or location dialog instead of the three-button description dialog, and the dialog
     * context comes from the instance.
     */
    public void requestPermissionSilently(@NonNull WXSDKInstance instance,
                                          @NonNull final DynamicPermissionResultListener callback,
                                          @NonNull String permission) {
        // need use convert to FastSdkInstance in requestDynamicPermission
        requestDynamicPermission(null, instance, callback, permission, false);
    }

    /**
     * Requests a permission and shows its dynamic description.
     */
    public void requestPermission(@NonNull WXSDKInstance instance,
                                  @NonNull final DynamicPermissionResultListener callback,
                                  @NonNull String permission) {
        // needShowDynamicDesc becomes the request's isBaidu flag. On the page path it selects the
        // description dialog; for a plugin it is sent as isBaidu.
        requestDynamicPermission(null, instance, callback, permission, true);
    }

    /**
     * Checks the call and queues a request. Null or empty arguments return without any callback;
     * every other rejection reports false to the listener.
     */
    private void requestDynamicPermission(Context context, @NonNull WXSDKInstance instance,
                                           @NonNull final DynamicPermissionResultListener callback,
                                           @NonNull String permission,
                                           boolean needShowDynamicDesc) {
        FastLogUtils
                .d(TAG, "requestDynamicPermission()," + permission + "|" + needShowDynamicDesc + "|" + callback);
        if (instance == null || callback == null || TextUtils.isEmpty(permission)) {
            FastLogUtils.w(TAG, "requestDynamicPermission(),input param invalid");
            return;
        }
        if (!(instance instanceof FastSdkInstance)) {
            FastLogUtils.w(TAG, "instance invalid :" + instance);
            callback.onRequestDynamicPermissionResult(false);
            return;
        }
        FastSdkInstance sdkInstance = (FastSdkInstance) instance;
        // The page config supplies the app name and the package name; both must be non-empty,
        // because the package keys storage and the name is shown in the dialogs.
        RuntimeAppInfo pageConfig = sdkInstance.getPageConfig();
        if (TextUtils.isEmpty(pageConfig.getName()) || TextUtils.isEmpty(pageConfig.getPackageName())) {
            FastLogUtils.w(TAG, "name or packageName is empty");
            callback.onRequestDynamicPermissionResult(false);
            return;
        }
        // QUICK_SPRITE instances are granted at once; nothing is checked or stored.
        if (sdkInstance.getRenderMode() == FastSdkInstance.RenderMode.QUICK_SPRITE) {
            FastLogUtils.iF(TAG, "renderMode is QUICK_SPRITE,return true");
            callback.onRequestDynamicPermissionResult(true);
            return;
        }
        // FastAppSdkInstance is tested before the page path, so a plugin instance never reaches
        // the activity checks below. Its description text is looked up in the app's properties by
        // permission name and stays null when there are no properties.
        if (instance instanceof FastAppSdkInstance) {
            PluginPermissionRequest pluginPermissionRequest = new PluginPermissionRequest();
            pluginPermissionRequest.pluginInstance = (FastAppSdkInstance) instance;
            pluginPermissionRequest.callback = callback;
            pluginPermissionRequest.appName = pageConfig.getName();
            pluginPermissionRequest.isBaidu = needShowDynamicDesc;
            pluginPermissionRequest.permission = permission;
            pluginPermissionRequest.packageName = pageConfig.getPackageName();
            if (pageConfig.getProperties() != null) {
                pluginPermissionRequest.permissionDesc = (String) pageConfig.getProperties().get(permission);
            }
            // Queueing before executeNextRequest lets a call made while another request is open
            // wait its turn; it runs once the current one finishes.
            requestQueue.add(pluginPermissionRequest);
            executeNextRequest();
            return;
        }

        // A page request needs a live Activity, taken from the given context or else from the
        // instance; otherwise the caller gets false at once.
        if (context == null) {
            context = instance.getContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                RpkPermissionRequest rpkPermissionRequest = new RpkPermissionRequest(activity, sdkInstance,
                        permission, needShowDynamicDesc, callback);
                requestQueue.add(rpkPermissionRequest);
                executeNextRequest();
                return;
            }
        }
        FastLogUtils.e(TAG, "context is null, or invalid");
        callback.onRequestDynamicPermissionResult(false);
    }

    /**
     * Returns true when no row with this package name is found. It compares the stored name with
     * the argument; with no row the result stays the empty string, so any non-empty name reports
     * not recorded. A missing database returns false, while a query exception also leaves the
     * empty string and so gives true.
     */
    private synchronized boolean isPackageNotRecorded(String packageName) {
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        String packageNameRes = "";
        try {
            String table = "rpkPer";
            String[] columns = new String[]{"packageName"};
            String selection = "packageName=?";
            String[] selectionArgs = {packageName};
            cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("packageName");
                packageNameRes = cursor.getString(columnIndex);
            }
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "DynamicPermission occurred an exception when execute trimToSize.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            storage.closeDatabase();
        }
        return !packageNameRes.equals(packageName);
    }

    /**
     * Inserts one row holding the package name and a single permission column;
     * SQLiteDatabase.insert returns -1 on failure, which becomes false.
     */
    private synchronized boolean insertStoredPermission(String packageName, String permissionName, int permission) {
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put(permissionName, permission);
        long rowId = database.insert("rpkPer", null, values);
        storage.closeDatabase();
        return rowId != -1;
    }

    /**
     * Deletes all rows for the package and reports success only when exactly one row was removed;
     * zero rows or an exception give false.
     */
    private synchronized boolean deleteStoredPermission(String packageName) {
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return false;
        }
        int delete = -1;
        try {
            String table = "rpkPer";
            String whereClause = "packageName=?";
            String[] whereArgs = {packageName};
            delete = database.delete(table, whereClause, whereArgs);
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "DefaultStorage occurred an exception when execute removeItem.");
            return false;
        } finally {
            storage.closeDatabase();
        }
        return delete == 1;
    }

    /**
     * Before API level 29 there is no separate background-location permission, so background
     * access needs nothing beyond the stored level.
     */
    private boolean isBackgroundLocationGranted() {
        if (Build.VERSION.SDK_INT < 29) {

            return true;
        }
        Context localContext = contextRef.get();
        return PermissionUtils.isPermissionGranted(localContext, "android.permission.ACCESS_BACKGROUND_LOCATION");
    }

    /**
     * Writes one column of the package's existing row. SQLiteDatabase.update returns the number of
     * rows changed, so the result is true whenever the call completes, even if no row matched;
     * only an exception or a missing database gives false.
     */
    private synchronized boolean updateStoredPermission(String packageName, String permissionName, int value) {
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put(permissionName, value);
        int row = -1;
        try {
            String table = "rpkPer";
            String whereClause = "packageName=?";
            String[] whereArgs = {packageName};
            row = database.update(table, values, whereClause, whereArgs);
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "permission update failed.");
            return false;
        } finally {
            storage.closeDatabase();
        }
        return row != -1;
    }

    /**
     * Reads one permission column for the package. It gives 0 when the database is missing, no row
     * exists or the query throws, and checkPermission treats 0 as not granted.
     */
    @Nullable
    private synchronized int queryPermissionLevel(String packageName, String permissionName) {
        SQLiteDatabase database = storage.getDatabase();
        if (database == null) {
            return 0;
        }
        int permissionRes = 0;
        Cursor cursor = null;
        try {
            String table = "rpkPer";
            String[] columns = new String[]{permissionName};
            String selection = "packageName=?";
            String[] selectionArgs = {packageName};
            cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // An unknown permission name makes the query or the read throw; the catch below
                // then returns 0.
                int columnIndex = cursor.getColumnIndex(permissionName);
                permissionRes = cursor.getInt(columnIndex);
            }
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "DefaultStorage occurred an exception when execute trimToSize.");
            return permissionRes;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            storage.closeDatabase();
        }
        return permissionRes;
    }

    /**
     * Hands a plugin request to the plugin instance as JSON and turns the returned bundle into a
     * result. The request stays current until this callback arrives, so the queue waits for it.
     */
    private void requestPluginPermission(final PluginPermissionRequest request) {
        request.pluginInstance.requestPermission(request.toJsonObject(), new FastAppSdkInstance.PluginListener.PermissionCallback() {
            @Override
            public void onResult(Bundle bundle) {
                FastLogUtils.d(TAG, "onPluginPermissionResult()");
                if (bundle != null) {
                    // A home action fails the current request and all queued requests and
                    // dismisses the recorded dialogs.
                    if ("homeAction".equals(bundle.getString("action"))) {
                        onHomeAction();
                    } else {
                        int locationPermissonResult = bundle.getInt(
                                DynamicPermissionManager.LOCATION_PERMISSION_RESULT_KEY, -1);
                        String permissionName = bundle.getString("permission");
                        // A location answer carries the chosen level under
                        // LOCATION_PERMISSION_RESULT_KEY; -1 means the key was absent, and the
                        // plain yes/no result is used instead. Example: ACCESS_FINE_LOCATION with
                        // level 3 stores 3 and reports true.
                        boolean needCheckLocationPerm = "ACCESS_FINE_LOCATION".equals(permissionName)
                                && locationPermissonResult != -1;
                        if (needCheckLocationPerm) {
                            onLocationPermissionSelected(locationPermissonResult);
                        } else {
                            // Any result other than yes, including a missing one, counts as a
                            // refusal and is stored as level 2.
                            boolean isPermit = "yes".equals(bundle.getString("result"));
                            DynamicPermissionManager.this.onPermissionResult(permissionName, isPermit);
                        }
                    }
                } else {
                    // A null bundle ends the request with no callback and no stored value, then
                    // moves the queue on.
                    currentRequest = null;
                    executeNextRequest();
                }
            }
        });
    }

    /**
     * Shows the dialog for a page request on the most recent live activity and returns true once
     * it is shown. On false, the request has already been finished, either through
     * onPermissionResult or directly.
     */
    private boolean showPermissionDialog(RpkPermissionRequest rpkDPRequest, String rpkPackageName) {
        Activity activity = null;
        Stack<Activity> ass = ActivityStackManager.getInstance().getStack();
        // Walks the activity stack from the top down. For a package that
        // ProcessUtils.isH5Generated reports on, only an activity whose intent carries the same
        // package under RPK_LOAD_PACKAGE_KEY is taken; for any other package the topmost usable
        // activity is used.
        for (int i = ass.size() - 1; i >= 0; i--) {
            Activity sa = ass.get(i);
            if (sa != null && (!sa.isFinishing()) && (!sa.isDestroyed())) {
                if (!ProcessUtils.isH5Generated(rpkPackageName)) {
                    FastLogUtils.d(TAG, "getActivity from FastActivityManager:" + sa.getClass().getName());
                    activity = sa;
                    break;
                } else {
                    Intent intent = sa.getIntent();
                    if (intent != null) {
                        String loadPkgName = intent.getStringExtra(RPK_LOAD_PACKAGE_KEY);
                        if (rpkPackageName.equals(loadPkgName)) {
                            activity = sa;
                            break;
                        }
                    }
                }
            }
        }

        if (activity == null) {
            // Falls back to the activity that made the request, which may be null once collected.
            activity = rpkDPRequest.activityRef.get();
            FastLogUtils.d(TAG, "getActivity from rpkDPRequest");
        }
        if (activity == null) {
            FastLogUtils.d(TAG, "context is null");
            // Without an activity, the request is answered as refused, which also stores level 2
            // for the permission.
            onPermissionResult(rpkDPRequest.permission, false);
            return false;
        }
        // The app name from the page config is the text passed to every dialog builder; the
        // callback, permission and isBaidu are copied to finals for the listeners.
        RuntimeAppInfo appInfo = rpkDPRequest.rpkInstance.getPageConfig();
        final DynamicPermissionResultListener callback = rpkDPRequest.callback;
        final String permission = rpkDPRequest.permission;
        final boolean isBaidu = rpkDPRequest.isBaidu;

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPermissionResult(permission, true);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPermissionResult(permission, false);
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FastLogUtils.d(TAG, "onDismiss()");
            }
        };

        AlertDialog dialog;
        // Dialog choice: with isBaidu set and outside a car host, the three-button description
        // dialog; for location outside a car host, the location dialog; otherwise a two-button
        // dialog. The first two report levels 1, 2 or 3 through clickListener, the last reports
        // true or false through onPermissionResult.
        if (isBaidu && !HostUtil.isCarHost()) {
            dialog = PermissionDialogs
                    .createPermissionDialog(activity, appInfo.getName(), permission, clickListener, dismissListener);
        } else if ("ACCESS_FINE_LOCATION".equals(permission) && !HostUtil.isCarHost()) {
            dialog = PermissionDialogs
                    .createLocationDialog(activity, appInfo.getName(), clickListener, dismissListener);
        } else {
            dialog = PermissionDialogs
                    .createNormalDialog(activity, appInfo.getName(), permission, positiveListener,
                            negativeListener, dismissListener);
        }
        // Any location dialog is kept here so onLocationPermissionSelected can dismiss it.
        if ("ACCESS_FINE_LOCATION".equals(permission)) {
            locationDialog = dialog;
        }
        // A null dialog fails the caller and frees the queue slot without storing anything.
        if (dialog == null) {
            FastLogUtils.e(TAG, "can not get dialog for show");
            callback.onRequestDynamicPermissionResult(false);
            currentRequest = null;
            return false;
        }
        dialog.show();
        // The dialog is recorded so that onActivityDestroy2 and clearAllRequest can dismiss it.
        recordDialog(dialog);
        // activity is related to this manager's hash
        activityByHash.put(hashCode(), new WeakReference<Activity>(activity));
        return true;
    }

    /**
     * Runs queued requests one at a time under requestLock. A non-null currentRequest means a
     * dialog or plugin prompt is still open, so the call returns and the request waits. Requests
     * that need no prompt are answered and cleared at the bottom of the loop; when a prompt opens,
     * the request stays current until its result handler clears it and calls this method again.
     */
    private void executeNextRequest() {
        FastLogUtils.d(TAG, "executeDPRequest()");
        synchronized (requestLock) {
            if (currentRequest != null) {
                FastLogUtils.w(TAG, "wait last request to be finish");
                return;
            }
            while (currentRequest == null) {
                currentRequest = requestQueue.poll();
                if (currentRequest == null) {
                    FastLogUtils.d(TAG, "dpRequestQueue.isEmpty(),finish");
                    return;
                }

                if (currentRequest instanceof RpkPermissionRequest) {
                    RpkPermissionRequest rpkDPRequest = (RpkPermissionRequest) currentRequest;
                    // A request whose activity is finishing, destroyed or collected is dropped at
                    // the bottom of the loop.
                    if (isActivityAvailable(rpkDPRequest)) {
                        String rpkPackageName = rpkDPRequest.packageName;
                        String permission = rpkDPRequest.permission;

                        // A stored grant is answered true with no dialog. Otherwise a dialog is
                        // shown only while the app's process is in the foreground, and an app in
                        // the background gets false.
                        if (!checkPermission(rpkPackageName, permission)) {
                            // The request's own activity decides which process is checked for
                            // foreground state.
                            Context context = ((RpkPermissionRequest) currentRequest).activityRef.get();
                            String processName = ProcessUtils.getCurrentProcessName(context);
                            if (ProcessUtils.isAppRunningForeground2(context, processName)) {
                                if (showPermissionDialog(rpkDPRequest, rpkPackageName)) {
                                    FastLogUtils.d(TAG, "RPK show dialog:" + rpkDPRequest.packageName + "|"
                                            + rpkDPRequest.permission);
                                    return;
                                }
                                // showPermissionDialog returned false after finishing the request,
                                // so the loop condition decides whether to poll again.
                                continue;
                            } else {
                                FastLogUtils.d(TAG, "app running background:" + processName);
                                currentRequest.callback.onRequestDynamicPermissionResult(false);
                            }

                        } else {
                            FastLogUtils.d(TAG, "has permission:" + rpkPackageName + "|" + permission);
                            currentRequest.callback.onRequestDynamicPermissionResult(true);
                        }
                    }
                } else if (currentRequest instanceof PluginPermissionRequest) {
                    PluginPermissionRequest pluginRequest = (PluginPermissionRequest) currentRequest;
                    // A plugin request is refused while neither the engine nor the loader is in
                    // the foreground.
                    if (!ProcessUtils.isEngineOrLoaderForeground(pluginRequest.pluginInstance.getContext())) {
                        FastLogUtils.d(TAG, "app running background");
                        currentRequest.callback.onRequestDynamicPermissionResult(false);
                        currentRequest = null;
                        continue;
                    }
                    String pluginPackageName = pluginRequest.packageName;
                    String pluginPermission = pluginRequest.permission;

                    // A missing grant sends the request to the plugin and returns with it still
                    // current; the callback in requestPluginPermission finishes it.
                    if (!checkPermission(pluginPackageName, pluginPermission)) {
                        requestPluginPermission(pluginRequest);
                        FastLogUtils.d(TAG, "Plugin show Dialog: " + pluginPackageName + "|" + pluginPermission);
                        return;
                    } else {
                        currentRequest.callback.onRequestDynamicPermissionResult(true);
                    }
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                    continue;
                }
                // Requests answered without a prompt free the slot here, so the loop polls the
                // next one.
                currentRequest = null;
            }
        }
    }

    /**
     * Finishes the current request with a yes/no choice: stores 1 or 2, calls the listener, then
     * runs the next request. With no current request, nothing is stored, but the queue still moves
     * on.
     */
    private void onPermissionResult(String permission, boolean permissionResult) {
        if (currentRequest != null) {
            notifyUserSelect(currentRequest.callback, currentRequest.packageName, permission, permissionResult);
            currentRequest = null;
        } else {
            FastLogUtils.d(TAG, "callbackDynamicPermissionResult(),dpRequest is null");
        }
        executeNextRequest();
    }

    /**
     * Finishes a location choice with a level from a button or from the plugin's bundle. It stores
     * the level as given and reports true for every level except 2, then dismisses the kept
     * location dialog and runs the next request. Example: only-while-using stores 3 and reports
     * true.
     */
    private void onLocationPermissionSelected(int locationResult) {
        if (currentRequest != null) {
            DynamicPermissionResultListener callback = currentRequest.callback;
            String packageName = currentRequest.packageName;
            FastLogUtils.d(TAG, "updateUserSelect()," + packageName + "|ACCESS_FINE_LOCATION|" + locationResult);

            savePermission(packageName, "ACCESS_FINE_LOCATION", locationResult);

            if (callback != null) {
                callback.onRequestDynamicPermissionResult(locationResult != 2);
            } else {
                FastLogUtils.d(TAG, "callback is null");
            }
            FastLogUtils.d(TAG, "dpRequest = null,callbackDynamicLocationPerResult permissionLevel="
                    + locationResult);
            currentRequest = null;
        } else {
            FastLogUtils.d(TAG, "callbackDynamicPermissionResult(),dpRequest is null");
        }
        if (locationDialog != null) {
            locationDialog.dismiss();
            locationDialog = null;
        }
        executeNextRequest();
    }

    /**
     * Stores true as level 1 and false as level 2 before calling the listener, so later checks for
     * this permission read the stored level instead of prompting again.
     */
    private void notifyUserSelect(DynamicPermissionResultListener callback, String packageName,
                                  String permission, boolean permissionResult) {
        FastLogUtils.d(TAG, "updateUserSelect()," + packageName + "|" + permission + "|" + permissionResult);
        savePermission(packageName, permission, permissionResult ? 1 : 2);

        if (callback != null) {
            callback.onRequestDynamicPermissionResult(permissionResult);
        } else {
            FastLogUtils.d(TAG, "callback is null");
        }
    }

    /**
     * A page request is usable only while its activity is still referenced, not finishing and not
     * destroyed.
     */
    private boolean isActivityAvailable(RpkPermissionRequest rpkDPRequest) {
        if (rpkDPRequest == null) {
            FastLogUtils.d(TAG, "rpkDPRequest is null");
            return false;
        }
        if (rpkDPRequest.activityRef == null) {
            FastLogUtils.d(TAG, "rpkDPRequest.activity is null");
            return false;
        }
        Activity activity = rpkDPRequest.activityRef.get();
        if (activity == null) {
            FastLogUtils.d(TAG, "activity is null");
            return false;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            FastLogUtils.d(TAG, "activity.isDestroyed() || activity.isFinishing()");
            return false;
        }
        return true;
    }

    /**
     * Ends the requests of all managers, since the queue and the dialog records are static.
     */
    private static void onHomeAction() {
        clearAllRequest();
    }

    /**
     * Turns one column of the current row into a PermissionInfo, with the package name stored as
     * the app name; level 0 means never answered and gives null. A column missing from the table
     * makes the read throw, which stops the loop in queryRequestedPermissions.
     */
    private PermissionInfo readRequestedPermission(Cursor cursor, String permission, String packageName) {
        int permissionColumnIndex = cursor.getColumnIndex(permission);
        int permissionResult = cursor.getInt(permissionColumnIndex);
        FastLogUtils
                .d(TAG, "getRequestedPermission cursor size=" + cursor.getCount() + ",columName=" + permission
                        + ",index=" + permissionColumnIndex + ",result=" + permissionResult);
        if (permissionResult == 0) {
            return null;
        }
        PermissionInfo permissionInfo = new PermissionInfo();
        permissionInfo.setPermission(permission);
        permissionInfo.setState(permissionResult);
        permissionInfo.setAppName(packageName);
        return permissionInfo;
    }


    /**
     * Dismisses the showing dialogs recorded under one manager's hash. If the activity record is
     * missing, collected or destroyed, or no dialogs are recorded, both records are removed
     * instead; after a dismissal the dialog list is emptied but the activity record stays.
     */
    private static synchronized void dismissDialogs(int hashCode) {
        if (activityByHash.get(hashCode) == null) {
            removeActivityRecords(hashCode);
            return;
        }
        Activity activity = activityByHash.get(hashCode).get();
        if (activity == null || activity.isDestroyed()) {
            removeActivityRecords(hashCode);
            return;
        }
        List<WeakReference<Dialog>> dialogs = dialogsByActivity.get(hashCode);
        if (dialogs == null || dialogs.isEmpty()) {
            removeActivityRecords(hashCode);
            return;
        }
        for (WeakReference<Dialog> wd : dialogs) {
            if (wd == null) {
                continue;
            }
            Dialog d = wd.get();
            if (d == null || !d.isShowing()) {
                continue;
            }
            d.dismiss();
            FastLogUtils.d(TAG, "dialog.dismiss()");
        }
        dialogs.clear();
    }

    /**
     * Fails the current request and every queued request with false, then dismisses the dialogs of
     * every manager; because the state is static, this reaches all managers at once. Levels stored
     * earlier are kept.
     */
    private static void clearAllRequest() {
        FastLogUtils.d(TAG, "clearAllRequest()");
        if (currentRequest != null) {
            currentRequest.callback.onRequestDynamicPermissionResult(false);
        }
        currentRequest = null;
        // Each queued request is polled and answered false one by one until the queue is empty.
        while (requestQueue.peek() != null) {
            requestQueue.poll().callback.onRequestDynamicPermissionResult(false);
        }
        requestQueue.clear();
        FastLogUtils.d(TAG, "clearAllRequest() finish");
        if (!dialogsByActivity.isEmpty()) {
            // The key view of ConcurrentHashMap allows dismissDialogs to remove entries while this
            // loop runs.
            for (Integer keyHash : dialogsByActivity.keySet()) {
                dismissDialogs(keyHash);
            }
        }
    }

    /**
     * Fails all outstanding requests and dismisses recorded dialogs across every manager.
     */
    public static void onActivityChange() {
        FastLogUtils.d(TAG, "activityChange()");
        clearAllRequest();
    }

    /**
     * Records a weak reference to the shown dialog in {@link DynamicPermissionManager#dialogsByActivity}
     * under this manager's hash code.
     */
    private void recordDialog(AlertDialog dialog) {
        // putIfAbsent creates the synchronized list only for a manager's first dialog; later
        // dialogs are added to the same list.
        dialogsByActivity.putIfAbsent(hashCode(), Collections.synchronizedList(new ArrayList<WeakReference<Dialog>>()));
        dialogsByActivity.get(hashCode()).add(new WeakReference<Dialog>(dialog));
    }

    /**
     * Removes the activity and dialog records of the given hash code.
     */
    private static void removeActivityRecords(int hashCode) {
        activityByHash.remove(hashCode);
        dialogsByActivity.remove(hashCode);
    }

    // rpk request
    private static class RpkPermissionRequest extends PermissionRequest {
        /**
         * rpk caller
         */
        WeakReference<Activity> activityRef;

        /**
         * rpk instance
         */
        FastSdkInstance rpkInstance;

        /**
         * Holds the activity weakly, so a queued request does not keep it alive;
         * isActivityAvailable rejects the request once it is gone. The package name is taken from
         * the instance's page config at construction.
         */
        public RpkPermissionRequest(Activity activity, FastSdkInstance instance, String permission,
                                    boolean isBaidu,
                                    DynamicPermissionResultListener callback) {
            super();
            this.activityRef = new WeakReference<Activity>(activity);
            this.rpkInstance = instance;
            this.callback = callback;
            this.permission = permission;
            this.isBaidu = isBaidu;
            this.packageName = ((FastSdkInstance) this.rpkInstance).getPageConfig().getPackageName();
        }
    }

    // plugin request
    private static class PluginPermissionRequest extends PermissionRequest {
        /**
         * pluginInstance receives the request and also supplies the context for the foreground
         * check in executeNextRequest.
         */
        FastAppSdkInstance pluginInstance;
        String appName;
        String permissionDesc;
        /**
         * Fixed type tag sent with every plugin request by toJsonObject.
         */
        String requestType = "Dynamic_Permission_FastAPP";

        /**
         * Builds the fastjson payload for the plugin; permissionDesc may be null when the app
         * declares no description.
         */
        public com.alibaba.fastjson.JSONObject toJsonObject() {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("type", requestType);
            jsonObject.put("isBaidu", isBaidu);
            jsonObject.put("appName", appName);
            jsonObject.put("permission", permission);
            jsonObject.put("permissionDesc", permissionDesc);
            return jsonObject;
        }
    }

    // base class for page (rpk) and plugin requests
    private static class PermissionRequest {
        /**
         * packageName keys the stored levels, callback receives the single boolean answer, and
         * isBaidu comes from the caller's needShowDynamicDesc flag.
         */
        String packageName;
        String permission;
        DynamicPermissionResultListener callback;
        boolean isBaidu;
    }
}
