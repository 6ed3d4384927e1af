/*
 * Stores and reads PWA shortcut records in the "pwa_app" table through a DatabaseHelper built on
 * the application context. saveApps upserts each entry keyed by manifest URL, using the existence
 * check, update and insert helpers inherited from DbOperationBase. Every read goes through
 * queryAll, which loads all rows ordered by update time and maps them with cursorToList. The two
 * lookup methods then scan that list in memory rather than querying by column. A null context
 * leaves the helper null, and then each public method returns early.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.DatabaseHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PwaAppDbLogic extends DbOperationBase {
    private static final String TAG = "PwaAppDbLogic";

    /**
     * Null only when the constructor got a null context; each public method checks it before
     * touching the database.
     */
    private DatabaseHelper databaseHelper;

    private Context context;

    public PwaAppDbLogic(Context context) {
        // Returning here leaves both fields null, so later calls do nothing or return empty
        // results.
        if (context == null) {
            return;
        }
        this.context = context;
        databaseHelper = new DatabaseHelper(this.context.getApplicationContext());
    }

    /**
     * convert cursor to db info
     */
    private List<PwaShortcutInfo> cursorToList(Cursor cursor) {
        // Returns an empty list, never null, for a null or empty cursor; column indexes are looked
        // up once before the row loop.
        List<PwaShortcutInfo> shortcutInfoList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            final int manifestUrlIndex = cursor.getColumnIndex("manifest_url");
            final int webPageUrlIndex = cursor.getColumnIndex("web_page_url");
            final int manifestJsonndex = cursor.getColumnIndex("manifest_json");
            final int packageNameIndex = cursor.getColumnIndex("package_name");
            final int appNameIndex = cursor.getColumnIndex("app_name");
            final int iconIndex = cursor.getColumnIndex("icon");
            final int appVersion = cursor.getColumnIndex("app_version");
            final int hostApkNameIndex = cursor.getColumnIndex("host_apk_name");
            final int hostApkVersionIndex = cursor.getColumnIndex("host_apk_version");
            final int updateTimeIndex = cursor.getColumnIndex("update_time");

            while (cursor.moveToNext()) {
                PwaShortcutInfo appInfo = new PwaShortcutInfo();
                appInfo.setManifestUrl(cursor.getString(manifestUrlIndex));
                appInfo.setWebPageUrl(cursor.getString(webPageUrlIndex));
                appInfo.setManifestJson(cursor.getString(manifestJsonndex));
                appInfo.setPackageName(cursor.getString(packageNameIndex));
                appInfo.setAppName(cursor.getString(appNameIndex));
                appInfo.setIcon(cursor.getString(iconIndex));
                appInfo.setAppVersion(cursor.getInt(appVersion));
                appInfo.setHostApkName(cursor.getString(hostApkNameIndex));
                appInfo.setHostApkVersion(cursor.getString(hostApkVersionIndex));
                appInfo.setUpdateTime(cursor.getLong(updateTimeIndex));
                appInfo.setAppName(cursor.getString(appNameIndex));
                shortcutInfoList.add(appInfo);
            }
        } else {
            FastLogUtils.e(TAG, "iteratorRpkHistoryCursor the cursor is empty");
        }
        return shortcutInfoList;
    }

    /**
     * insert or update pwa app info
     */
    public void saveApps(List<PwaShortcutInfo> infos) {
        // A null helper or an empty list is logged and ignored.
        if (databaseHelper == null || CollectionUtils.isListEmpty(infos)) {
            FastLogUtils.e(TAG, "insertOrUpdateMyApp, info is empty.");
            return;
        }
        for (PwaShortcutInfo info : infos) {
            // The manifest URL is the row key, so an entry without one ends the whole call:
            // entries after it in the list are not saved, while earlier ones stay saved.
            if (TextUtils.isEmpty(info.getManifestUrl())) {
                FastLogUtils.e(TAG, "insertOrUpdatePwaApp, ManifestUrl is null.");
                return;
            }
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // Upsert by manifest URL: an existing row is updated with the entry's content values,
            // otherwise a new row is inserted. Saving the same URL twice leaves one row holding
            // the second entry's values.
            if (isRecordExist(database, "pwa_app", "manifest_url",
                    info.getManifestUrl())) {
                updateRecord(databaseHelper.getWritableDatabase(),
                        "pwa_app", "manifest_url",
                        info.getManifestUrl(), info.toContentValues());
                FastLogUtils.d(TAG, "insertOrUpdateMyApp---update---success->" + info.getAppName());
            } else {
                insertRecord(databaseHelper.getWritableDatabase(),
                        "pwa_app", info.toContentValues());
                FastLogUtils.d(TAG, "insertOrUpdateMyApp---insert---success->" + info.getAppName());
            }
        }
    }

    /**
     * query pwaShortcutInfo by packageName
     */
    public PwaShortcutInfo queryByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Matches in memory; rows with an empty manifest URL are skipped even if their package
        // name matches, and the first match in update-time order wins.
        List<PwaShortcutInfo> pwaShortcutInfos = queryAll();
        // queryAll returns null after an SQL error, hence both checks.
        if (pwaShortcutInfos == null || pwaShortcutInfos.isEmpty()) {
            FastLogUtils.d(TAG, "queryPwaAppInfo, info is empty.");
            return null;
        }
        for (PwaShortcutInfo info : pwaShortcutInfos) {
            if (TextUtils.isEmpty(info.getManifestUrl())) {
                continue;
            }

            if (packageName.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * query pwaShortcutInfo by manifestUrl
     */
    public PwaShortcutInfo queryByManifestUrl(String manifestUrl) {
        if (TextUtils.isEmpty(manifestUrl)) {
            return null;
        }
        List<PwaShortcutInfo> pwaShortcutInfos = queryAll();
        if (pwaShortcutInfos == null || pwaShortcutInfos.isEmpty()) {
            FastLogUtils.d(TAG, "queryPwaAppInfo, info is empty.");
            return null;
        }

        for (PwaShortcutInfo info : pwaShortcutInfos) {
            if (TextUtils.isEmpty(info.getManifestUrl())) {
                continue;
            }

            // Exact, case-sensitive match; the first such row is returned.
            if (info.getManifestUrl().equals(manifestUrl)) {
                return info;
            }
        }
        return null;
    }

    public List<PwaShortcutInfo> queryAll() {
        if (databaseHelper == null) {
            // Without a helper the result is an empty list; after an SQL error it stays null, so
            // callers must handle both.
            return Collections.emptyList();
        }
        List<PwaShortcutInfo> appInfos = null;
        Cursor cursor = null;
        // Oldest update time first, so the lookups return the earliest matching row.
        String orderBy = "update_time ASC";
        try {
            cursor = databaseHelper.getReadableDatabase().query("pwa_app", null, null, null,
                    null, null, orderBy, null);
            appInfos = cursorToList(cursor);
        } catch (SQLException ex) {
            FastLogUtils.e(TAG, "queryAllOrderByPosition sql exception. ");
        } finally {
            // Closed only after cursorToList has copied every row, and also when the query threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return appInfos;
    }
}
