/*
 * Stores RpkInfo records in the my_app_info SQLite table, one row per app_package_name, through a
 * DatabaseHelper built on the application context. The single-item insert, update and delete
 * methods wrap their argument in a one-element list and call the batch versions. Those skip items
 * with an empty package name, test each package with the inherited isRecordExist before
 * updateRecord, insertRecord or deleteRecord, and post at most one ContentResolver change on
 * MyAppInfoTable.CONTENT_URI, only when something changed and andNotify is true. Query methods
 * turn cursor rows into RpkInfo objects through readAppInfos and close the cursor in a finally
 * block. After close() sets the helper to null, the methods that test it return early.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.storage.database.DatabaseHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My app db logic of my app info table.
 *
 */
public class AppDataStore extends DbOperationBase {
    private static final String TAG = "MyAppDbLogic";

    /**
     * Application context used only for change notifications; it is null if the constructor
     * received null, which silences every notification.
     */
    private Context context;

    /**
     * Opened in the constructor and set to null by close(); the methods that test it return early,
     * or return an empty list, while it is null.
     */
    private DatabaseHelper dbHelper;

    /**
     * Constructor
     *
     * @param context context
     */
    public AppDataStore(Context context) {
        // A null context leaves both fields null, so the instance can still be built but the
        // guarded methods do nothing.
        if (context == null) {
            return;
        }

        // Only the application context is kept, so the store does not hold on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        dbHelper = new DatabaseHelper(this.context.getApplicationContext());
    }

    /**
     * Appends one RpkInfo per readable row to appInfos, in cursor order.
     */
    private void readAppInfos(Cursor cursor, @NonNull List<RpkInfo> appInfos) {
        // A null or empty cursor is logged and leaves appInfos untouched; the caller still owns
        // and closes the cursor.
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.e(TAG, "iteratorAllCursor the cursor is empty");
            return;
        }
        // Indexes are resolved once per cursor, and getColumnIndex yields -1 for a column the
        // query did not return.
        int colPackageName = cursor.getColumnIndex("app_package_name");
        int colFromType = cursor.getColumnIndex("from_type");
        int colAppId = cursor.getColumnIndex("app_id");
        int colAppName = cursor.getColumnIndex("app_name");
        int colCertificateHash = cursor.getColumnIndex("app_certificate_hash");
        int colAppIconUrl = cursor.getColumnIndex("app_icon");
        int colAppIconProcess = cursor.getColumnIndex("app_icon_process");
        int colRpkType = cursor.getColumnIndex("rpk_type");
        int colNotifyCount = cursor.getColumnIndex("notify_count");
        int colPosition = cursor.getColumnIndex("position");
        int colPath = cursor.getColumnIndex("path");
        int colPathHash = cursor.getColumnIndex("path_hash");
        int colIconUrl = cursor.getColumnIndex("icon_url");
        int colAppUrl = cursor.getColumnIndex("url");
        int colAppType = cursor.getColumnIndex("app_type");
        int colAppDetailType = cursor.getColumnIndex("app_detail_type");
        int colAppShowDetaiUrl = cursor.getColumnIndex("app_show_detail_url");
        int colAppExemptionType = cursor.getColumnIndex("app_exemption_type");
        int colAppServiceType = cursor.getColumnIndex("app_service_type");
        int colHwFastAppChannelId = cursor.getColumnIndex("hw_fapp_channel_id");
        int colCallback = cursor.getColumnIndex("callback");
        // A freshly queried cursor sits before the first row, so moveToNext visits each row
        // exactly once.
        while (cursor.moveToNext()) {
            try {
                RpkInfo appInfo = new RpkInfo();
                appInfo.setPackageName(cursor.getString(colPackageName));
                appInfo.setFromType(cursor.getInt(colFromType));
                appInfo.setAppId(cursor.getString(colAppId));
                appInfo.setAppName(cursor.getString(colAppName));
                appInfo.setAppCertificateHash(cursor.getString(colCertificateHash));
                appInfo.setAppIcon(cursor.getString(colAppIconUrl));
                appInfo.setAppIconProcess(cursor.getString(colAppIconProcess));
                appInfo.setRpkType(cursor.getInt(colRpkType));
                appInfo.setNotifyCount(cursor.getInt(colNotifyCount));
                appInfo.setPosition(cursor.getInt(colPosition));
                appInfo.setPath(cursor.getString(colPath));
                appInfo.setPathHash(cursor.getString(colPathHash));
                appInfo.setIconUrl(cursor.getString(colIconUrl));
                appInfo.setUrl(cursor.getString(colAppUrl));
                appInfo.setAppType(cursor.getString(colAppType));
                appInfo.setAppDetailType(cursor.getInt(colAppDetailType));
                appInfo.setAppShowDetailUrl(cursor.getString(colAppShowDetaiUrl));
                appInfo.setAppExemptionType(cursor.getInt(colAppExemptionType));
                appInfo.setChannelId(cursor.getString(colHwFastAppChannelId));
                appInfo.setCallback(cursor.getString(colCallback));
                // app_service_type is the only column checked for -1 (absent). When it is absent
                // the setter is skipped and the RpkInfo keeps its default value.
                if (colAppServiceType != -1) {
                    appInfo.setAppServiceType(cursor.getInt(colAppServiceType));
                }
                appInfos.add(appInfo);
            } catch (IllegalStateException ex) {
                FastLogUtils.e(TAG, " request cursor value is wrong !!");
            }
        }
    }

    /**
     * Perform close operation.
     *
     */
    public void close() {
        // Calling close twice is harmless because the first successful call nulls the helper.
        if (dbHelper == null) {
            return;
        }

        try {
            dbHelper.close();
            // Nulling the helper turns later guarded calls into no-ops instead of letting them
            // reopen the database.
            dbHelper = null;
        } catch (Exception ex) {
            // If close throws, dbHelper stays set.
            FastLogUtils.e(TAG, "close throw");
        }
    }


    /**
     * Delete all records in my app table.
     * @param andNotify whether notify data change observers
     */
    public void deleteAll(boolean andNotify) {
        if (dbHelper == null) {
            return;
        }
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (database != null) {
                // A null where-clause and null arguments delete every row of my_app_info.
                database.delete("my_app_info", null, null);
            }

            // The notification is sent whenever the delete did not throw, even if no row was
            // removed.
            if (context != null && andNotify) {
                context.getContentResolver().notifyChange(AppDatabaseContract.MyAppInfoTable.CONTENT_URI, null);
            }
        } catch (SQLException ex) {
            FastLogUtils.e(TAG, "deleteAll SQLException");
        }
    }

    /**
     * delete one record from my app table.
     *
     * @param appInfo app info
     * @param andNotify whether notify data change observers
     */
    public void deleteMyAppItem(RpkInfo appInfo, boolean andNotify) {
        if (dbHelper == null || (appInfo == null) || TextUtils.isEmpty(appInfo.getPackageName())) {
            return;
        }
        List<RpkInfo> infos = new ArrayList<>();
        infos.add(appInfo);
        // Delegating lets single and batch deletes share the same existence check and notification
        // rule.
        deleteMyAppItems(infos, andNotify);
    }

    /**
     * delete list of records from app table.
     *
     * @param appInfos appInfos
     * @param andNotify whether notify data change observers
     */
    public void deleteMyAppItems(List<RpkInfo> appInfos, boolean andNotify) {
        if (dbHelper == null || CollectionUtils.isListEmpty(appInfos)) {
            FastLogUtils.eF(TAG, "deleteMyAppItem, info is empty.");
            return;
        }
        boolean appInfoChange = false;
        for (RpkInfo appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(TAG, "deleteMyAppItem, ignore this app item.");
                continue;
            }
            // Each item is checked for a stored row before deleting, so appInfoChange is true only
            // if some row really went away. For example, deleting packages a and b when only a is
            // stored removes one row and notifies once.
            boolean isExist = isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                    "app_package_name", appInfo.getPackageName());
            if (isExist) {
                appInfoChange = true;
                deleteRecord(dbHelper.getReadableDatabase(), "my_app_info",
                        "app_package_name", appInfo.getPackageName());
                FastLogUtils.d(TAG, "deleteMyAppItem--success->" + appInfo.getAppName());
            }
        }

        // At most one notification is sent for the whole batch, after all deletes have run.
        if (context != null && appInfoChange && andNotify) {
            context.getContentResolver().notifyChange(AppDatabaseContract.MyAppInfoTable.CONTENT_URI,
                        null);
        }
    }

    /**
     * Get writable database
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWritableDb() {
        // Returns null after close() or when the store was built with a null context, so callers
        // must check the result.
        if (dbHelper == null) {
            return null;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database;
    }


    /**
     * Update or insert one RpkInfo item to app table.
     *
     * @param appInfo Item.
     * @param andNotify whether notify data change observers
     */
    public void insertOrUpdateMyApp(RpkInfo appInfo, boolean andNotify) {
        if (appInfo == null) {
            return;
        }
        List<RpkInfo> infos = new ArrayList<>();
        infos.add(appInfo);
        // Wrapping the item in a one-element list reuses the batch path, including its
        // empty-package-name skip.
        insertOrUpdateMyApps(infos, andNotify);
    }

    /**
     * Update or insert RpkInfo list to app table.
     *
     * @param infos List Items.
     * @param andNotify whether notify data change observers
     */
    public void insertOrUpdateMyApps(List<RpkInfo> infos, boolean andNotify) {
        if (dbHelper == null  || CollectionUtils.isListEmpty(infos)) {
            FastLogUtils.eF(TAG, "insertOrUpdateInstalledApp, info is empty.");
            return;
        }

        boolean appInfoChange = false;
        for (RpkInfo appInfo : infos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(TAG, "insertOrUpdateInstalledApp, ignore this app item.");
                continue;
            }
            // The change flag is raised for every item with a package name before writing, so a
            // notification goes out even when the stored values were already the same.
            appInfoChange = true;

            // An existing row for the package is overwritten with all values from toContentValues;
            // otherwise a new row is inserted. Duplicates in one list resolve to the last item,
            // because the first one inserts and later ones update that same row.
            if (isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                    "app_package_name", appInfo.getPackageName())) {
                updateRecord(dbHelper.getWritableDatabase(), "my_app_info",
                        "app_package_name", appInfo.getPackageName(), appInfo.toContentValues());
                FastLogUtils.d(TAG, "insertOrUpdateMyApp---update---success->" + appInfo.getAppName());
            } else {
                insertRecord(dbHelper.getWritableDatabase(), "my_app_info",
                        appInfo.toContentValues());
                FastLogUtils.d(TAG, "insertOrUpdateMyApp---insert---success->" + appInfo.getAppName());
            }
        }

        if (context != null) {
            if (appInfoChange && andNotify) {
                context.getContentResolver().notifyChange(AppDatabaseContract.MyAppInfoTable.CONTENT_URI,
                        null);
            }
        }
    }


    /**
     * Check whether package name is exist in my app database.
     *
     * @param appPackageName packageName
     * @return true or not
     */
    public boolean isInstalled(String appPackageName) {
        // An empty or null package name returns false without touching the database.
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }

        return isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", appPackageName);
    }

    /**
     * To Query all apps in my app table
     *
     * @return infos list
     */
    @NonNull
    public List<RpkInfo> queryAllMyApps() {
        if (dbHelper == null) {
            FastLogUtils.eF(TAG, "queryAllMyAppOrderByPosition: mDBHelper is null");
            // The empty list returned here is immutable, unlike the ArrayList returned otherwise,
            // so callers should not add to it.
            return Collections.emptyList();
        }
        List<RpkInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows come back ordered by the position column ascending, and the list keeps that
            // order.
            cursor = dbHelper.getReadableDatabase().query("my_app_info", null,
                    null, null, null, null, "position ASC", null);
            readAppInfos(cursor, infos);
        } catch (SQLException ex) {
            // On SQLException the rows read before the failure stay in infos, so the result may be
            // partial but is never null.
            FastLogUtils.eF(TAG, "queryAllOrderByPosition sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return infos;
    }

    /**
     * Query same apps in my app table
     *
     * @param packageName package name
     * @return List<RpkInfo>
     */
    public List<RpkInfo> queryMyAppsByPackage(String packageName) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        List<RpkInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The package name is bound as a selection argument rather than concatenated into the
            // SQL.
            cursor = dbHelper.getReadableDatabase().query("my_app_info", null,
                    "app_package_name=?", new String[]{packageName}, null, null,
                    "position ASC", null);
            readAppInfos(cursor, infos);

        } catch (SQLException ex) {
            FastLogUtils.e(TAG, "queryAllOrderByPosition sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return infos;
    }


    /**
     * Query shortcut info in my app table
     *
     * @param packageName app package name
     * @return List<RpkInfo>
     */
    public List<RpkInfo> queryShortcutInfo(String packageName) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        List<RpkInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same filter as queryMyAppsByPackage but with no ORDER BY, so row order is whatever
            // SQLite returns.
            cursor = dbHelper.getReadableDatabase().query("my_app_info", null,
                    "app_package_name=?",
                    new String[]{packageName}, null, null, null);
            readAppInfos(cursor, infos);
        } catch (SQLException | IllegalStateException ex) {
            FastLogUtils.e(TAG, "queryAllShortcutInfo sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return infos;
    }

    /**
     * To Query installed apps in my app table
     *
     * @return infos count
     */
    public int queryInstalledAppCount() {
        int infoNum = 0;
        Cursor cursor = null;
        try {
            // The count is cursor.getCount over a full-table query with all columns; it stays 0
            // for an empty table or when the query throws SQLException.
            cursor = dbHelper.getReadableDatabase().query("my_app_info", null,
                    null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                infoNum = cursor.getCount();
            }
        } catch (SQLException ex) {
            FastLogUtils.eF(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infoNum;
    }




    /**
     * update columns by filter for one app info record.
     *
     * @param  appInfo RpkInfo
     * @param fields filter field
     */
    public void updateAppInfo(RpkInfo appInfo, ArrayList<String> fields) {
        if (appInfo == null) {
            FastLogUtils.e(TAG, "updateAppInfo, info is null.");
            return;
        }
        if (TextUtils.isEmpty(appInfo.getPackageName())) {
            FastLogUtils.e(TAG, "updateAppInfo, pkgname is null");
            return;
        }
        // Only an existing row is updated, and this method sends no change notification.
        if (isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", appInfo.getPackageName())) {
            ContentValues values = new ContentValues();
            for (String field : fields) {
                // Only app_service_type is recognised; other names are logged and skipped. For
                // example, fields [app_service_type, app_name] write just the service type column.
                if (field.equals("app_service_type")) {
                    values.put("app_service_type", appInfo.getAppServiceType());
                } else {
                    FastLogUtils.e(TAG, "updateAppInfo other case");
                }
            }
            updateRecord(dbHelper.getWritableDatabase(), "my_app_info",
                    "app_package_name", appInfo.getPackageName(), values);
        }
    }

    /**
     * Update one existing RpkInfo item in app table.
     *
     * @param appInfo Item.
     * @param andNotify whether notify data change observers
     */
    public void updateMyApp(RpkInfo appInfo, boolean andNotify) {
        if (appInfo == null) {
            return;
        }
        List<RpkInfo> infos = new ArrayList<>();
        infos.add(appInfo);
        // Delegates to updateMyApps, which never inserts, so an app with no stored row is left
        // out.
        updateMyApps(infos, andNotify);
    }


    /**
     * Update existing RpkInfo items of the list in app table.
     *
     * @param infos List Items.
     * @param andNotify whether notify data change observers
     */
    public void updateMyApps(List<RpkInfo> infos, boolean andNotify) {
        if (dbHelper == null || CollectionUtils.isListEmpty(infos)) {
            FastLogUtils.e(TAG, "insertOrUpdateInstalledApp, info is empty.");
            return;
        }

        boolean appInfoChange = false;
        for (RpkInfo appInfo : infos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(TAG, "insertOrUpdateInstalledApp, ignore this app item.");
                continue;
            }
            // Items whose app name equals this fixed template literal are logged and not written;
            // the others are updated only when a row for their package already exists.
            if (!("{{$t('message.appName')}}".equals(appInfo.getAppName()))) {
                if (isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                        "app_package_name", appInfo.getPackageName())) {
                    // Unlike insertOrUpdateMyApps, the flag is raised only when a row existed, so
                    // a batch of unknown packages sends no notification.
                    appInfoChange = true;
                    updateRecord(dbHelper.getWritableDatabase(), "my_app_info",
                            "app_package_name", appInfo.getPackageName(), appInfo.toContentValues());
                    FastLogUtils.d(TAG, "insertOrUpdateMyApp---update---success->" + appInfo.getAppName());
                }
            } else {
                FastLogUtils.e(TAG, "appName is illegal.");
            }

        }

        if (context != null) {
            if (appInfoChange && andNotify) {
                context.getContentResolver().notifyChange(AppDatabaseContract.MyAppInfoTable.CONTENT_URI,
                        null);
            }
        }
    }

    /**
     * update processed icon for one app info record.
     *
     * @param  appInfo RpkInfo
     * @param  andNotify notify data change observers
     */
    public void updateProcessedAppIcon(RpkInfo appInfo, boolean andNotify) {
        if (appInfo == null) {
            FastLogUtils.e(TAG, "updateProcessedAppIcon, info is null.");
            return;
        }
        if (TextUtils.isEmpty(appInfo.getPackageName())) {
            FastLogUtils.e(TAG, "updateProcessedAppIcon, ignore this app item.");
            return;
        }
        boolean appInfoChange = false;
        if (isRecordExist(dbHelper.getReadableDatabase(), "my_app_info",
                "app_package_name", appInfo.getPackageName())) {
            appInfoChange = true;
            ContentValues values = new ContentValues();
            // Only app_icon_process is written, so every other column of the row keeps its stored
            // value.
            values.put("app_icon_process", appInfo.getAppIconProcess());
            updateRecord(dbHelper.getWritableDatabase(), "my_app_info",
                    "app_package_name", appInfo.getPackageName(), values);
        }
        // Notification follows the same rule as the batch methods: it is sent only when a row was
        // updated and andNotify is set.
        if (context != null) {
            if (appInfoChange && andNotify) {
                context.getContentResolver().notifyChange(AppDatabaseContract.MyAppInfoTable.CONTENT_URI,
                        null);
            }
        }
    }
}
