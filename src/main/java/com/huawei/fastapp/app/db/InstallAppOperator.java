/*
 * Reads and writes installed-app rows through the inherited ContentResolver at the installed-app
 * content URI, mapping each row to an AppInfo. readInstalledApps resolves the column indexes once
 * and copies every row into a new AppInfo. queryAllInstalledApps and queryNormalInstalledApps open
 * the cursor, pass it to readInstalledApps and always close it. Lookups by package name, loader
 * path or loader path hash load every row and scan in memory for the first match. Writes are keyed
 * by app_package_name through the base operator's isRecordExist, updateRecord, insertRecord and
 * deleteRecord. The synchronized methods lock on this instance, so those lookups and
 * insertOrUpdateInstalledApp never run at the same time on one operator.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.app.storage.database.ProviderContract.InstalledAppInfoColumns;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * install app operator
 *
 */
public class InstallAppOperator extends BaseOperator {
    private static final String TAG = "InstallAppOperator";

    /**
     * Package-private, so instances are created from within this package only.
     */
    InstallAppOperator(ContentResolver resolver) {
        super(resolver);
    }

    /**
     * read installed app from cursor
     *
     * @param cursor Cursor
     * @param infoList list the read apps are added to
     */
    private void readInstalledApps(Cursor cursor, @NonNull List<AppInfo> infoList) {
        // A null or empty cursor leaves the caller's list unchanged; the method only logs.
        if (cursor == null || cursor.getCount() <= 0) {
            FastAppLog.error(TAG, "iteratorInstalledAppCursor the cursor is empty");
            return;
        }
        // Indexes are resolved once, before the loop, rather than per row. A column the cursor
        // lacks gives -1.
        int packageNameIndex = cursor.getColumnIndex("app_package_name");
        int appIdIdex = cursor.getColumnIndex("app_id");
        int appNameIndex = cursor.getColumnIndex("app_name");
        int requestedPermisson = cursor.getColumnIndex("permission_reasons");
        int appVersionCodeIndex = cursor.getColumnIndex("app_version");
        int shortcutExistIndex = cursor.getColumnIndex("app_shortcut_exist");
        int shortcutRemindCreateIndex = cursor.getColumnIndex("app_shortcut_is_remind_create");
        int loaderPathIndex = cursor.getColumnIndex("app_load_path");
        int loaderCachePathIndex = cursor.getColumnIndex("app_load_cache_path");
        int loaderPathHashIndex = cursor.getColumnIndex("app_load_path_hash");
        int loaderCertHashIndex = cursor.getColumnIndex("app_certificate_hash");
        int lastUseTimeIndex = cursor.getColumnIndex("app_last_use_time");
        int appIconIndex = cursor.getColumnIndex("app_icon");
        int topFlagIndex = cursor.getColumnIndex("app_top_exist");
        int lastTopTimeIndex = cursor.getColumnIndex("app_last_top_time");
        int versionNameIndex = cursor.getColumnIndex("app_version_name");
        int appIconProcessIndex = cursor.getColumnIndex("app_icon_process");
        int rpkTypeIndex = cursor.getColumnIndex("rpk_type");
        int appTypeIndex = cursor.getColumnIndex("app_type");
        int appPluginIndex = cursor.getColumnIndex("is_plugin");
        int appNeedUpdateIndex = cursor.getColumnIndex("app_need_update");
        int appShortcutUsedTimes = cursor.getColumnIndex("app_shortcutused_times");
        int signatureHashIndex = cursor.getColumnIndex("app_signature_hash");
        int appDetailTypeIndex = cursor.getColumnIndex("app_detail_type");
        int appDetailUrlIndex = cursor.getColumnIndex("app_show_detail_url");
        int appExemptionTypeIndex = cursor.getColumnIndex("app_exemption_type");
        int minPlatformVersionIndex = cursor.getColumnIndex("min_platform_version");
        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        try {
            // iterator all installed apps
            while (cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                info.setPackageName(cursor.getString(packageNameIndex));
                info.setAppId(cursor.getString(appIdIdex));
                info.setAppName(cursor.getString(appNameIndex));
                // Permission reasons are stored as one string and turned back into structured form
                // by CollectionUtils.
                info.setPermissionReasons(CollectionUtils.parsePermissionReasons(cursor.getString(requestedPermisson)));
                info.setVersionCode(cursor.getInt(appVersionCodeIndex));
                info.setShortcutExist(cursor.getInt(shortcutExistIndex));
                info.setShortcutRemindCreate(cursor.getInt(shortcutRemindCreateIndex));
                info.setLoaderPath(cursor.getString(loaderPathIndex));
                info.setLoaderCachePath(cursor.getString(loaderCachePathIndex));
                info.setLoaderPathHash(cursor.getString(loaderPathHashIndex));
                info.setCertificateHash(cursor.getString(loaderCertHashIndex));
                info.setLastUseTime(cursor.getLong(lastUseTimeIndex));
                info.setAppIcon(cursor.getString(appIconIndex));
                info.setTopExist(cursor.getInt(topFlagIndex));
                info.setLastTopTime(cursor.getLong(lastTopTimeIndex));
                info.setVersionName(cursor.getString(versionNameIndex));
                info.setProcessedIcon(cursor.getString(appIconProcessIndex));
                info.setRpkType(cursor.getInt(rpkTypeIndex));
                info.setAppType(cursor.getString(appTypeIndex));
                info.setIsPlugin(cursor.getInt(appPluginIndex));
                info.setNeedUpdate(cursor.getInt(appNeedUpdateIndex));
                info.setShortcutUsedTimes(cursor.getInt(appShortcutUsedTimes));
                info.setSignatureHash(cursor.getString(signatureHashIndex));
                info.setDetailType(cursor.getInt(appDetailTypeIndex));
                info.setDetailUrl(cursor.getString(appDetailUrlIndex));
                info.setExemptionType(cursor.getInt(appExemptionTypeIndex));
                info.setMinPlatformVersion(cursor.getInt(minPlatformVersionIndex));
                info.setIconUrl(cursor.getString(iconUrlIndex));
                // Each row appends a fresh AppInfo, so the list grows in cursor order and rows are
                // never merged.
                infoList.add(info);
            }
        } catch (IllegalStateException e) {
            FastAppLog.info(TAG, " request cursor value is wrong !!");
        }
    }

    /**
     * query all installed apps
     *
     * @return List
     */
    @NonNull
    List<AppInfo> queryAllInstalledApps() {
        Cursor cursor = null;
        List<AppInfo> infoList = new ArrayList<>();
        try {
            // No selection and no sort order, so every row comes back in whatever order the
            // provider uses.
            cursor = resolver.query(InstalledAppInfoColumns.contentUri, null, null, null, null);
            // Fills infoList in place; the finally block closes the cursor whether reading
            // succeeds or fails.
            readInstalledApps(cursor, infoList);
        } catch (SQLException exp) {
            FastAppLog.error(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            // close cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null; the list is empty when the query fails or finds nothing.
        return infoList;
    }

    /**
     * query installed app by loader path hash
     *
     * @param loaderPathHash loader path hash
     * @return app info
     */
    AppInfo queryInstalledAppByLoaderPathHash(String loaderPathHash) {
        // An empty hash returns null without querying the provider.
        if (TextUtils.isEmpty(loaderPathHash)) {
            return null;
        }

        List<AppInfo> appInfos = queryAllInstalledApps();
        if (appInfos.isEmpty()) {
            FastAppLog.debug(TAG, "queryInstalledAppByLoaderPath, info is empty.");
            return null;
        }

        // Returns the first match in cursor order and skips rows whose hash is empty. The whole
        // table is read on each call, so the cost grows with the number of installed apps.
        for (AppInfo info : appInfos) {
            if (!TextUtils.isEmpty(info.getLoaderPathHash()) && info.getLoaderPathHash().equals(loaderPathHash)) {
                return info;
            }
        }

        return null;
    }

    /**
     * query installed app by package name
     *
     * @param pkgName package name
     * @return AppInfo
     */
    synchronized AppInfo queryInstalledAppByPkgName(String pkgName) {
        // An empty package name returns null without a query.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }

        List<AppInfo> appInfos = queryAllInstalledApps();
        if (appInfos.isEmpty()) {
            FastAppLog.debug(TAG, "queryInstalledAppByPkgName, info is empty.");
            return null;
        }

        // The first row whose package name equals pkgName wins; rows with an empty name never
        // match.
        for (AppInfo info : appInfos) {
            if (!TextUtils.isEmpty(info.getPackageName()) && info.getPackageName().equals(pkgName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * update processed installed app icon
     *
     * @param infoList List
     */
    void updateProcessedInstalledAppIcon(List<AppInfo> infoList) {
        // A null or empty list only logs. Entries without a package name are skipped, and each of
        // the others updates only its processed-icon column.
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "updateProcessedInstalledAppIcon, info is empty.");
            return;
        }

        for (AppInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                FastAppLog.error(TAG, "updateProcessedInstalledAppIcon, ignore this app item.");
                continue;
            }

            ContentValues values = new ContentValues();
            // Writes whatever the AppInfo holds, including null, into app_icon_process.
            values.put("app_icon_process", info.getProcessedIcon());
            // Matches the row by package name; no row is inserted when none matches.
            updateRecord(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName(), values);
        }
    }

    /**
     * update installed app icon list.
     *
     * @param infoList List
     */
    void updateInstalledAppIcon(List<AppInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "updateInstalledAppIcon, info is empty.");
            return;
        }

        for (AppInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                FastAppLog.error(TAG, "updateInstalledAppIcon, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            // Only app_icon changes; the processed icon kept in app_icon_process is left as it
            // was.
            values.put("app_icon", info.getAppIcon());
            updateRecord(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName(), values);
        }
    }

    /**
     * query installed app by loader path
     *
     * @param loaderPath loader path
     * @return AppInfo
     */
    synchronized AppInfo queryInstalledAppByLoaderPath(String loaderPath) {
        // An empty path returns null without a query. Otherwise the path is compared by exact
        // string equality with each stored app_load_path.
        if (TextUtils.isEmpty(loaderPath)) {
            return null;
        }

        List<AppInfo> appInfos = queryAllInstalledApps();
        if (appInfos.isEmpty()) {
            FastAppLog.debug(TAG, "queryInstalledAppByLoaderPath, info is empty.");
            return null;
        }

        for (AppInfo info : appInfos) {
            if (!TextUtils.isEmpty(info.getLoaderPath()) && info.getLoaderPath().equals(loaderPath)) {
                return info;
            }
        }

        return null;
    }

    /**
     * update installed app name and icon
     *
     * @param infoList List
     */
    void updateInstalledAppNameAndIcon(List<AppInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "updateInstalledAppNameAndIcon, info is empty.");
            return;
        }

        for (AppInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                FastAppLog.error(TAG, "updateInstalledAppNameAndIcon, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            // Four columns are written together: name, raw icon, processed icon and last use time.
            // Other columns keep their stored values.
            values.put("app_name", info.getAppName());
            values.put("app_icon", info.getAppIcon());
            values.put("app_icon_process", info.getProcessedIcon());
            values.put("app_last_use_time", info.getLastUseTime());
            updateRecord(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName(), values);
        }
    }

    /**
     * update installApp icon url.
     *
     * @param infoList List
     */
    public void updateInstallAppIconUrl(List<AppInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "updateInstallAppIconUrl, info is empty.");
            return;
        }

        for (AppInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                FastAppLog.error(TAG, "updateInstallAppIconUrl, ignore this app item.");
                continue;
            }
            ContentValues values = new ContentValues();
            // Only icon_url changes for the row with this package name.
            values.put("icon_url", info.getIconUrl());
            updateRecord(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName(), values);
        }
    }

    /**
     * query normal installed app info.
     *
     * @return List
     */
    @NonNull
    public List<AppInfo> queryNormalInstalledApps() {
        Cursor cursor = null;
        List<AppInfo> appInfos = new ArrayList<>();
        try {
            // is_plugin = 0 keeps only non-plugin apps, and the sort puts the most recently used
            // first.
            String selection = "is_plugin=?";
            String[] pluginFlag = new String[]{"0"};
            String sortOrder = "app_last_use_time DESC";

            // Unlike queryAllInstalledApps, the filter and the sort are done by the provider, so
            // the result arrives already ordered.
            cursor = resolver.query(InstalledAppInfoColumns.contentUri, null, selection, pluginFlag, sortOrder);
            readInstalledApps(cursor, appInfos);
        } catch (SQLException exp) {
            FastAppLog.error(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            // close cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        return appInfos;
    }

    /**
     * insert or update installed app
     *
     * @param infoList List
     */
    synchronized void insertOrUpdateInstalledApp(List<AppInfo> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastAppLog.error(TAG, "insertOrUpdateInstalledApp, info is empty.");
            return;
        }

        for (AppInfo info : infoList) {
            if (TextUtils.isEmpty(info.getPackageName())) {
                FastAppLog.error(TAG, "insertOrUpdateInstalledApp, ignore this app item.");
                continue;
            }
            // A check-then-write upsert. An existing package name gets its row overwritten with
            // every column from toContentValues; otherwise a new row is inserted. Holding the
            // instance lock keeps two calls from inserting the same package name at once.
            if (isRecordExist(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName())) {
                updateRecord(InstalledAppInfoColumns.contentUri, "app_package_name", info.getPackageName(),
                    info.toContentValues());
            } else {
                insertRecord(InstalledAppInfoColumns.contentUri, info.toContentValues());
            }
        }
    }

    /**
     * delete fast app by package name
     *
     * @param packageName package name
     */
    public void deleteInstalledApp(String packageName) {
        // Deletes only after confirming that a row with this package name exists; otherwise
        // nothing happens.
        if (isRecordExist(InstalledAppInfoColumns.contentUri, "app_package_name", packageName)) {
            deleteRecord(InstalledAppInfoColumns.contentUri, "app_package_name", packageName);
        }
    }

    /**
     * query the number of installed apps
     *
     * @return int
     */
    public int queryInstalledAppCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // Counts by loading every row and reading the cursor's row count.
            cursor = resolver.query(InstalledAppInfoColumns.contentUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (SQLException exp) {
            FastAppLog.error(TAG, "queryInstalledAppInfo sql exception. ");
        } finally {
            // close cursor
            if (cursor != null) {
                cursor.close();
            }
        }
        // 0 when the cursor is null or empty, or when the query throws an SQLException.
        return count;
    }
}
