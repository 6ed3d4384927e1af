/*
 * Answers queries over the app database for callers that pass hasPermission: the provider's own
 * package, or one that AppTrustChecker.isTrustedHost accepts. query routes three paths.
 * packageRecordList returns installed apps, packageAccessHistoryList reads rpk_process_history
 * directly, and userAgreementVersionCode returns two key and value rows. Installed apps take two
 * passes over installed_app_info: queryInstalledApps first writes missing processed icons and
 * version names back to the table, then fillUsageRecords reads the table again, filters rows,
 * converts icons through IconBitmapUtils and copies the rows into an in-memory cursor. delete,
 * insert, update and getType change nothing and return -1 or null.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.DfxHistoryReporter;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.FastAppWhitelistImpl;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.RpkParser;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecordListProvider extends ContentProvider implements DbStatusMessages {
    private static final String TAG = "RecordListProvider";

    // installed app table
    private static final String INSTALLED_APP_TABLE = "installed_app_info";

    // process history table
    private static final String PROCESS_HISTORY_TABLE = "rpk_process_history";

    // match code
    private static final int MATCH_PACKAGE_RECORDS = 1;

    private static final int MATCH_ACCESS_HISTORY = 2;

    private static final int MATCH_AGREEMENT_VERSION = 3;

    // path name
    private static final String PATH_PACKAGE_RECORDS = "packageRecordList";

    private static final String PATH_ACCESS_HISTORY = "packageAccessHistoryList";

    private static final String PATH_AGREEMENT_VERSION = "userAgreementVersionCode";

    // order by last usage time(order by clause)
    private static final String ORDER_BY_LAST_USE = "app_last_use_time DESC";

    /**
     * Built from the host package name at class load; it must stay declared above the static
     * block, since static initializers run in text order and the block reads it.
     */
    public static final String AUTHORITY = QuickAppManager.getHostPackageName() + ".provider.open";

    // installed app table columns
    private static final String[] INSTALLED_APP_COLUMNS = new String[] {
            "app_package_name",
            "app_name",
            "app_icon_process",
            "app_version",
            "app_last_use_time",
            "app_version_name",
            "app_service_type",
            "icon_url"
    };

    // process history table columns
    private static final String[] PROCESS_HISTORY_COLUMNS = new String[] {
           "rpk_package_name",
           "rpk_name",
           "rpk_last_use_time",
           "rpk_isdeleted"
    };

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, PATH_PACKAGE_RECORDS,
                MATCH_PACKAGE_RECORDS);
        uriMatcher.addURI(AUTHORITY, PATH_ACCESS_HISTORY,
                MATCH_ACCESS_HISTORY);
        uriMatcher.addURI(AUTHORITY, PATH_AGREEMENT_VERSION,
                MATCH_AGREEMENT_VERSION);
    }

    /**
     * Set in onCreate; query refuses to run while it is null.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Deletion is not supported: every URI gets -1 and no row changes.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs){
        // no delete method
        return -1;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // no getType method
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // no insert method
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // check provider permission
        if(dbHelper == null || !hasPermission(getCallingPackage())) {
            // Reached when no helper exists or the caller fails hasPermission; the caller receives
            // null rather than an exception, and the failure is reported under its package name.
            FastLogUtils.e(TAG,"has no permission to query provider");
            if (getContext() != null) {
                DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                        getCallingPackage(),
                        "fail",
                        "query fail, no permission",0);
            }

            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        // An unknown path throws only after the permission check, so a caller without permission
        // always receives null first.
        int match = uriMatcher.match(uri);
        switch (match) {
            case MATCH_PACKAGE_RECORDS: {
                // The caller's projection is dropped here; only selection and its arguments reach
                // the installed-app code.
                cursor = queryInstalledApps(db, projection, selection, selectionArgs);
                break;
            }
            case MATCH_ACCESS_HISTORY: {
                // Selection, arguments and sort order come from the caller, but the columns are
                // always PROCESS_HISTORY_COLUMNS.
                cursor = db.query(PROCESS_HISTORY_TABLE,
                        PROCESS_HISTORY_COLUMNS,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder,
                        null);
                break;
            }
            case MATCH_AGREEMENT_VERSION: {
                MatrixCursor versionCursor = new MatrixCursor(
                        new String[]{"key","value"});
                // Without a context the cursor keeps its two columns but has no rows.
                if(getContext() != null) {
                    String currentVersion = getContext().getResources().getString(R.string.agreementVersion);
                    // "-1" is returned when no agreement version has been stored.
                    String userVersion = FastAppPreferences.getInstance(getContext())
                            .getString("agreement_version","-1");
                    versionCursor.addRow(new String[]{"user_protocol_version",userVersion});
                    versionCursor.addRow(new String[]{"current_protocol_version",currentVersion});
                }
                cursor = versionCursor;
                break;
            }
            default:throw new IllegalArgumentException("Unknown URL");
        }

        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        // no update method
        return -1;
    }

    private boolean hasPermission(String callPackage) {
        boolean isOk;
        // A null or empty package name, or no context, denies access.
        if (getContext() == null || TextUtils.isEmpty(callPackage)) {
            isOk = false;
            FastLogUtils.e(TAG,"context is null or call package is empty");
        }
        else if(callPackage.equals(getContext()
                .getApplicationContext().getPackageName())) {
            // same application to provider
            isOk = true;
        } else {
            /* check if the call package is a trusted host */
            AppTrustChecker.setWhiteList(new FastAppWhitelistImpl(getContext()));
            // The whitelist is set on the checker again just before each check, built from this
            // provider's context.
            isOk = AppTrustChecker.isTrustedHost(getContext(), callPackage, false);
        }
        return isOk;
    }

    private Cursor queryInstalledApps(SQLiteDatabase db, @Nullable String[] projection,
                                            @Nullable String selection,
                                            @Nullable String[] selectionArgs) {
        // if process icon empty, get it
        Cursor appCursorLoop = db.query(INSTALLED_APP_TABLE, null, null,
                null, null, null, ORDER_BY_LAST_USE, null);

        // A null cursor is reported as a missing table, and the caller gets null.
        if (appCursorLoop == null) {
            if (getContext() != null) {
                DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                        getCallingPackage(),
                        "fail",
                        "query fail, no db table",0);
            }

            return null;
        }

        int processIndex =
                appCursorLoop.getColumnIndex("app_icon_process");
        int iconIndex = appCursorLoop.getColumnIndex("app_icon");
        int pkgIndex = appCursorLoop.getColumnIndex("app_package_name");
        int cachePathIndex = appCursorLoop.getColumnIndex(
                "app_load_cache_path");
        int versionNameIndex = appCursorLoop.getColumnIndex("app_version_name");

        while (appCursorLoop.moveToNext()) {
            String icon_process = appCursorLoop.getString(processIndex);
            String pkgName = appCursorLoop.getString(pkgIndex);
            String versionName = appCursorLoop.getString(versionNameIndex);
            // An empty processed icon is filled from the raw app_icon column, so the second pass
            // finds an icon for that package.
            if (TextUtils.isEmpty(icon_process)) {
                updateAppIcon(pkgName,appCursorLoop.getString(iconIndex));
            }
            // fill in a missing version name from the manifest
            if (TextUtils.isEmpty(versionName)) {
                // The stored value is whatever readVersionName returns; a null result writes null,
                // so the same row is tried again on the next query.
                updateAppVersionName(pkgName,readVersionName(appCursorLoop.getString(cachePathIndex)));
            }
        }
        // Closed before the second pass, which opens a new cursor and so reads the values just
        // written.
        appCursorLoop.close();

        MatrixCursor cursor = new MatrixCursor(INSTALLED_APP_COLUMNS);
        // fillUsageRecords runs its own query, so only selection and selectionArgs shape the
        // result.
        fillUsageRecords(db, cursor, selection, selectionArgs);
        return cursor;
    }

    private void fillUsageRecords(SQLiteDatabase db, MatrixCursor cursor, String selection, String[] selectionArgs) {
        Cursor appCursor = db.query(INSTALLED_APP_TABLE, null, null,
                null, null, null, ORDER_BY_LAST_USE, null);
        if (appCursor == null) {
            if (getContext() != null) {
                DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                        getCallingPackage(),
                        "fail",
                        "query fail, no db table",0);
            }

            return;
        }
        int isPluginIndex = appCursor.getColumnIndex("is_plugin");
        int appNameIndex = appCursor.getColumnIndex("app_name");
        int pkgIndex = appCursor.getColumnIndex("app_package_name");
        int processIndex = appCursor.getColumnIndex("app_icon_process");
        int versionNameIndex = appCursor.getColumnIndex("app_version_name");
        int lastUseIndex = appCursor.getColumnIndex("app_last_use_time");
        int serviceTypeIndex =
                appCursor.getColumnIndex("app_service_type");
        int iconUrlIndex =
                appCursor.getColumnIndex("icon_url");

        /* calculate the number of installed apps or fast apps */
        Map<String, Integer> usageAppTypeMap = new HashMap<String, Integer>();
        // The map is keyed by package name, so a package appearing twice counts once in the
        // reported total.
        while (appCursor.moveToNext()) {
            String pkgNameString = appCursor.getString(pkgIndex);
            String appNmaeString = appCursor.getString(appNameIndex);
            String process = appCursor.getString(processIndex);
            String versionName = appCursor.getString(versionNameIndex);
            long lastUseTime = appCursor.getLong(lastUseIndex);
            int serviceType = appCursor.getInt(serviceTypeIndex);
            String iconUrl = appCursor.getString(iconUrlIndex);
            // Rows flagged as plugins never reach the result.
            if (1 == appCursor.getInt(isPluginIndex)) {
                continue;
            }
            // The service-type filter applies only when selection is exactly "app_service_type=?";
            // any other selection is ignored and all rows pass. With args ["1"], rows of type 1
            // stay; a non-numeric first argument throws NumberFormatException, and an empty array
            // throws ArrayIndexOutOfBoundsException.
            if("app_service_type=?".equals(selection)
                    && null != selectionArgs
                    && serviceType != Integer.parseInt(selectionArgs[0])) {
                continue;
            }
            if (null != process) {
                // Only a non-null icon goes through IconBitmapUtils.base64ToCornerBase64, and its
                // result replaces the value placed in the row.
                process = IconBitmapUtils.base64ToCornerBase64(getContext(), process);
            }
            // Rows missing a package name, app name or converted icon are dropped and left out of
            // the count.
            if (!TextUtils.isEmpty(pkgNameString) && !TextUtils.isEmpty(appNmaeString) && !TextUtils.isEmpty(process)) {
                // Values follow INSTALLED_APP_COLUMNS order; the index of app_version is looked up
                // again for each row.
                cursor.addRow(new Object[]{
                        pkgNameString,
                        appNmaeString,
                        process,
                        appCursor.getInt(appCursor.getColumnIndex("app_version")),
                        lastUseTime,
                        versionName,
                        serviceType,
                        iconUrl
                });
                usageAppTypeMap.put(pkgNameString, serviceType);
            }
        }

        // Success is reported with an empty message and the number of distinct packages added.
        String logMsg = "";
        if (getContext() != null) {
            DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                    getCallingPackage(),
                    "success",
                    logMsg,usageAppTypeMap.size());
        }

        FastLogUtils.iF(TAG,"getUsageRecord :" + usageAppTypeMap.toString());
        appCursor.close();
    }

    /**
     * Writes the given icon to every row of that package and returns it, or returns null without
     * writing when context or helper is missing; queryInstalledApps ignores the result.
     */
    private String updateAppIcon(String pkgName,String iconProcess) {
        if (getContext() == null || dbHelper == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("app_icon_process", iconProcess);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update(INSTALLED_APP_TABLE, cv,
                "app_package_name = ?", new String[]{pkgName});
        return iconProcess;
    }

    /**
     * Like updateAppIcon but for app_version_name, and it needs only the helper.
     */
    private void updateAppVersionName(String pkgName,String versionName) {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("app_version_name", versionName);
        db.update(INSTALLED_APP_TABLE, cv,
                "app_package_name = ?", new String[]{pkgName});
    }

    /**
     * Looks for manifest.json inside the cache path; an empty path, empty file content or a null
     * parse result gives null.
     */
    private String readVersionName(String loadCachePath) {
        if(TextUtils.isEmpty(loadCachePath)) {
            return null;
        }
        String assertPath = loadCachePath+ File.separator+"manifest.json";
        String ret = WXFileUtils.loadFileOrAsset(assertPath,getContext());
        if(!TextUtils.isEmpty(ret)) {
            RpkAppInfo appInfo = RpkParser.parseAppConfig(getContext(),ret);
            if(appInfo != null) {
                // The value returned is the parsed app type from RpkAppInfo.getAppType.
                return appInfo.getAppType();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
