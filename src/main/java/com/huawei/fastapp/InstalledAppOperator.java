/*
 * Reads and writes rows of the installed-app table reached through a ContentResolver at
 * InstalledAppInfoTable.CONTENT_URI, with most rows addressed by app_package_name. Query methods
 * run a query and hand the cursor to readAppsFromCursor, which turns each row into an
 * AppUsageInfo, and the caller closes the cursor afterwards. Count methods use only the cursor's
 * row count. Write methods skip entries whose package name is empty, build ContentValues for just
 * the columns they change, and pass them to the inherited ContentOperator helpers. Methods marked
 * synchronized are serialized against each other on the same instance; the others are not.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppOperator extends ContentOperator {
    private static final String LOG_TAG = "InstallAppOperator";

    /**
     * The resolver goes to ContentOperator, whose contentResolver field the queries below read.
     */
    InstalledAppOperator(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * Appends one AppUsageInfo per row to appList and never closes the cursor, so the caller owns
     * it. A null or empty cursor leaves the list unchanged.
     */
    private void readAppsFromCursor(Cursor cursor, @NonNull List<AppUsageInfo> appList) {
        if (cursor == null) {
            FastLogUtils.eF(LOG_TAG, "iteratorInstalledAppCursor the cursor is null");
            return;
        }
        if (cursor.getCount() <= 0) {
            FastLogUtils.iF(LOG_TAG, "iteratorInstalledAppCursor the cursor is empty");
            return;
        }
        // Column indices are looked up once before the loop instead of once per row. A missing
        // column gives -1.
        int packageNameIndex = cursor.getColumnIndex("app_package_name");
        int appIdIndex = cursor.getColumnIndex("app_id");
        int appNameIndex = cursor.getColumnIndex("app_name");
        int permissionReasonsIndex = cursor.getColumnIndex("permission_reasons");
        int appVersionIndex = cursor.getColumnIndex("app_version");
        int shortcutExistIndex = cursor.getColumnIndex("app_shortcut_exist");
        int shortcutRemindIndex = cursor.getColumnIndex("app_shortcut_is_remind_create");
        int loadPathIndex = cursor.getColumnIndex("app_load_path");
        int loadCachePathIndex = cursor.getColumnIndex("app_load_cache_path");
        int loadPathHashIndex = cursor.getColumnIndex("app_load_path_hash");
        int certificateHashIndex = cursor.getColumnIndex("app_certificate_hash");
        int lastUseTimeIndex = cursor.getColumnIndex("app_last_use_time");
        int iconPathIndex = cursor.getColumnIndex("app_icon");
        int topExistIndex = cursor.getColumnIndex("app_top_exist");
        int lastTopTimeIndex = cursor.getColumnIndex("app_last_top_time");
        int versionNameIndex = cursor.getColumnIndex("app_version_name");
        int iconProcessIndex = cursor.getColumnIndex("app_icon_process");
        int rpkTypeIndex = cursor.getColumnIndex("rpk_type");
        int appTypeIndex = cursor.getColumnIndex("app_type");
        int pluginIndex = cursor.getColumnIndex("is_plugin");
        int needUpdateIndex = cursor.getColumnIndex("app_need_update");
        int shortcutUsedTimesIndex = cursor.getColumnIndex("app_shortcutused_times");
        int signatureHashIndex = cursor.getColumnIndex("app_signature_hash");
        int detailTypeIndex = cursor.getColumnIndex("app_detail_type");
        int showDetailUrlIndex = cursor.getColumnIndex("app_show_detail_url");
        int exemptionTypeIndex = cursor.getColumnIndex("app_exemption_type");
        int minPlatformVersionIndex = cursor.getColumnIndex("min_platform_version");
        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        int serviceTypeIndex = cursor.getColumnIndex("app_service_type");
        int certValidityTimeIndex = cursor.getColumnIndex("app_certificate_validity_time");
        int certValidityIsFirstIndex = cursor.getColumnIndex("app_certificate_validity_is_first");
        int channelIdIndex = cursor.getColumnIndex("hw_fapp_channel_id");
        int callbackIndex = cursor.getColumnIndex("callback");
        try {
            // moveToNext starts from before the first row, so every row is visited exactly once.
            while (cursor.moveToNext()) {
                AppUsageInfo record = new AppUsageInfo();
                record.setPackageName(cursor.getString(packageNameIndex));
                record.setAppId(cursor.getString(appIdIndex));
                record.setAppName(cursor.getString(appNameIndex));
                // permission_reasons is stored as JSON text and turned back into a map here.
                record.setPermissionReasons(FastUtils.jsonToMap(cursor.getString(permissionReasonsIndex)));
                record.setAppVersion(cursor.getInt(appVersionIndex));
                record.setShortcutExist(cursor.getInt(shortcutExistIndex));
                record.setShortcutRemind(cursor.getInt(shortcutRemindIndex));
                record.setLoadPath(cursor.getString(loadPathIndex));
                record.setLoadCachePath(cursor.getString(loadCachePathIndex));
                record.setLoadPathHash(cursor.getString(loadPathHashIndex));
                record.setCertificateHash(cursor.getString(certificateHashIndex));
                record.setLastUseTime(cursor.getLong(lastUseTimeIndex));
                record.setIconPath(cursor.getString(iconPathIndex));
                record.setTopExist(cursor.getInt(topExistIndex));
                record.setLastTopTime(cursor.getLong(lastTopTimeIndex));
                record.setVersionName(cursor.getString(versionNameIndex));
                record.setIconProcess(cursor.getString(iconProcessIndex));
                record.setRpkType(cursor.getInt(rpkTypeIndex));
                record.setAppType(cursor.getString(appTypeIndex));
                record.setPlugin(cursor.getInt(pluginIndex));
                record.setNeedUpdate(cursor.getInt(needUpdateIndex));
                record.setShortcutUsedTimes(cursor.getInt(shortcutUsedTimesIndex));
                record.setSignatureHash(cursor.getString(signatureHashIndex));
                record.setDetailType(cursor.getInt(detailTypeIndex));
                record.setShowDetailUrl(cursor.getString(showDetailUrlIndex));
                record.setExemptionType(cursor.getInt(exemptionTypeIndex));
                record.setMinPlatformVersion(cursor.getInt(minPlatformVersionIndex));
                record.setIconUrl(cursor.getString(iconUrlIndex));
                record.setCertValidityTime(cursor.getLong(certValidityTimeIndex));
                record.setCertValidityIsFirst(cursor.getInt(certValidityIsFirstIndex));
                record.setChannelId(cursor.getString(channelIdIndex));
                record.setCallback(cursor.getString(callbackIndex));
                // app_service_type is read only when the column exists. Otherwise serviceType
                // keeps the default of a new AppUsageInfo.
                if (serviceTypeIndex != -1) {
                    record.setServiceType(cursor.getInt(serviceTypeIndex));
                }
                appList.add(record);
            }
        } catch (IllegalStateException e) {
            FastLogUtils.iF(LOG_TAG, " request cursor value is wrong !!", e);
        }
    }

    /**
     * The delete is issued only when isRecordExist reports a row for this package.
     */
    public void deleteByPackageName(String packageName) {
        if (isRecordExist(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                "app_package_name", packageName)) {
            deleteRecord(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                    "app_package_name", packageName);
        }
    }

    /**
     * Upserts each app by package name: an existing row is updated with all of its ContentValues,
     * otherwise a new row is inserted. Because the method is synchronized, concurrent calls on
     * this instance cannot interleave one item's existence check with another call's write.
     */
    synchronized void insertOrUpdateInstalledApps(List<AppUsageInfo> appInfos) {
        FastLogUtils.i(LOG_TAG, "insertOrUpdateInstalledApp start");
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        if (appInfos == null || appInfos.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "insertOrUpdateInstalledApp, info is empty.");
            return;
        }
        for (AppUsageInfo appInfo : appInfos) {
            // An item without a package name has no key to match on, so it is skipped and the rest
            // of the list is still processed.
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(LOG_TAG, "insertOrUpdateInstalledApp, ignore this app item.");
                continue;
            }
            if (isRecordExist(uri, "app_package_name", appInfo.getPackageName())) {
                updateRecordInfo(uri, "app_package_name", appInfo.getPackageName(),
                        appInfo.toContentValues(), LOG_TAG);
            } else {
                insertRecordInfo(uri, appInfo.toContentValues(), LOG_TAG);
            }
        }
        FastLogUtils.i(LOG_TAG, "insertOrUpdateInstalledApp end");
    }

    /**
     * Returns the number of rows in the table, or 0 when the cursor is null or empty or the query
     * throws SQLException or SecurityException.
     */
    public int countInstalledApps() {
        int num = 0;
        Cursor cursor = null;
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                num = cursor.getCount();
            }
            // Returning inside the try still runs the finally block, so the cursor is closed on
            // every path.
            return num;
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledAppInfo sql exception. ");
            FastLogUtils.i(LOG_TAG, ExceptionStackTraceUtils.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return num;
    }

    /**
     * Finds the row whose app_id matches, using a bound selection argument. Returns null for an
     * empty id or when nothing matches. If several rows match, the first in cursor order is
     * returned.
     */
    synchronized AppUsageInfo queryInstalledAppByAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        Cursor cursor = null;
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        String where = "app_id=?";
        String[] args = new String[] { appId };
        List<AppUsageInfo> appList = new ArrayList<>();
        // The cursor is closed right after readAppsFromCursor has copied its rows.
        cursor = contentResolver.query(uri, null, where, args, null);
        readAppsFromCursor(cursor, appList);
        if (cursor != null) {
            cursor.close();
        }
        if (appList.isEmpty()) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledAppByAppId, info is empty.");
            return null;
        }
        return appList.get(0);
    }

    /**
     * Loads every installed app and compares load paths in memory, so the cost grows with the
     * table size. The first record, in cursor order, whose non-empty load path equals loadPath is
     * returned; otherwise the result is null.
     */
    AppUsageInfo queryInstalledAppByLoaderPath(String loadPath) {
        if (TextUtils.isEmpty(loadPath)) {
            return null;
        }
        List<AppUsageInfo> appList = queryAllInstalledApps();
        if (appList.isEmpty()) {
            FastLogUtils.d(LOG_TAG, "queryInstalledAppByLoaderPath, info is empty.");
            return null;
        }
        for (AppUsageInfo record : appList) {
            if (!TextUtils.isEmpty(record.getLoadPath()) && record.getLoadPath().equals(loadPath)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Same lookup as queryInstalledAppByAppId but keyed on app_package_name. An empty name returns
     * null before any query runs.
     */
    synchronized AppUsageInfo queryInstalledAppByPkgName(String packageName) {
        Cursor cursor = null;
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(LOG_TAG, "packageName is null");
            return null;
        }
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        String where = "app_package_name=?";
        String[] args = new String[] { packageName };
        List<AppUsageInfo> appList = new ArrayList<>();
        cursor = contentResolver.query(uri, null, where, args, null);
        readAppsFromCursor(cursor, appList);
        if (cursor != null) {
            cursor.close();
        }
        if (appList.isEmpty()) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledAppByPkgName: " + packageName + ", info is empty.");
            return null;
        }
        return appList.get(0);
    }

    /**
     * Never returns null. When SQLException or SecurityException is thrown, the list holds
     * whatever rows were read before the failure, possibly none.
     */
    @NonNull
    List<AppUsageInfo> queryAllInstalledApps() {
        Cursor cursor = null;
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        List<AppUsageInfo> appList = new ArrayList<>();
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            readAppsFromCursor(cursor, appList);
            return appList;
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledAppInfo sql exception. ");
            FastLogUtils.i(LOG_TAG, ExceptionStackTraceUtils.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Returns only rows with is_plugin equal to 0, never null, with the most recently used first.
     */
    @NonNull
    public List<AppUsageInfo> queryNonPluginAppsByLastUse() {
        Cursor cursor = null;
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        String where = "is_plugin=?";
        String[] args = new String[] { "0" };
        // A descending sort on app_last_use_time puts use times 300, 100, 200 in the order 300,
        // 200, 100.
        String orderBy = "app_last_use_time DESC";
        List<AppUsageInfo> appList = new ArrayList<>();
        try {
            cursor = contentResolver.query(uri, null, where, args, orderBy);
            readAppsFromCursor(cursor, appList);
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledAppInfo sql exception.");
            FastLogUtils.i(LOG_TAG, ExceptionStackTraceUtils.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return appList;
    }

    /**
     * Counts non-plugin rows whose app_service_type matches the given string. Returns 0 on an
     * empty result or on SQLException or SecurityException.
     */
    public int countInstalledRpkByServiceType(String serviceType) {
        int num = 0;
        Cursor cursor = null;
        Uri uri = AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI;
        String where = "app_service_type=? and is_plugin=?";
        try {
            // This query overload takes a trailing cancellation signal, passed as null here.
            cursor = contentResolver.query(uri, null, where, new String[] { serviceType, "0" },
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                num = cursor.getCount();
            }
            return num;
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(LOG_TAG, "queryInstalledRpkNum sql exception. ");
            FastLogUtils.i(LOG_TAG, ExceptionStackTraceUtils.getStackTraceString(e));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return num;
    }

    /**
     * Rewrites only the app_icon column of each app's row and leaves every other column alone.
     */
    void updateInstalledAppIcon(List<AppUsageInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "updateInstalledAppIcon, info is empty.");
            return;
        }
        for (AppUsageInfo appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(LOG_TAG, "updateInstalledAppIcon, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("app_icon", appInfo.getIconPath());
            updateRecord(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                    "app_package_name", appInfo.getPackageName(),
                    values);
        }
    }

    /**
     * Updates only the columns named in keys, copying their values from each AppUsageInfo. For
     * example, keys ["icon_url", "foo"] writes icon_url alone and logs the unknown "foo".
     */
    public void updateInstalledAppInfo(List<AppUsageInfo> appInfos, ArrayList<String> keys) {
        FastLogUtils.i(LOG_TAG, "updateInstalledAppInfo start");
        if (appInfos == null || appInfos.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "updateInstallAppIconUrl, info is empty.");
            return;
        }
        for (AppUsageInfo appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(LOG_TAG, "updateInstallAppIconUrl, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            // A repeated key overwrites the same entry. If no key is recognised, values stays
            // empty but updateRecord is still called.
            for (String key : keys) {
                if (key.equals("icon_url")) {
                    values.put("icon_url",
                            appInfo.getIconUrl());
                } else if (key.equals("app_service_type")) {
                    values.put("app_service_type",
                            Integer.valueOf(appInfo.getServiceType()));
                } else {
                    FastLogUtils.e(LOG_TAG, "updateInstalledAppInfo other case");
                }
            }
            updateRecord(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                    "app_package_name", appInfo.getPackageName(),
                    values);
        }
        FastLogUtils.i(LOG_TAG, "updateInstalledAppInfo end");
    }

    /**
     * Refreshes the name, icon path, processed icon and last use time together in one update per
     * app, keyed by package name.
     */
    void updateInstalledAppNameAndIcon(List<AppUsageInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "updateInstalledAppNameAndIcon, info is empty.");
            return;
        }
        for (AppUsageInfo appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(LOG_TAG, "updateInstalledAppNameAndIcon, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("app_name", appInfo.getAppName());
            values.put("app_icon", appInfo.getIconPath());
            values.put("app_icon_process", appInfo.getIconProcess());
            values.put("app_last_use_time", appInfo.getLastUseTime());
            updateRecord(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                    "app_package_name", appInfo.getPackageName(),
                    values);
        }
    }

    /**
     * Writes only app_icon_process, leaving the original app_icon untouched.
     */
    void updateProcessedInstalledAppIcon(List<AppUsageInfo> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            FastLogUtils.e(LOG_TAG, "updateProcessedInstalledAppIcon, info is empty.");
            return;
        }
        for (AppUsageInfo appInfo : appInfos) {
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                FastLogUtils.e(LOG_TAG, "updateProcessedInstalledAppIcon, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("app_icon_process", appInfo.getIconProcess());
            updateRecord(AppDatabaseContract.InstalledAppInfoTable.CONTENT_URI,
                    "app_package_name", appInfo.getPackageName(),
                    values);
        }
    }
}
