/*
 * Reads and writes rows of the recommend_app table through a DatabaseHelper. Existence checks,
 * inserts, deletes and updates go through the record helpers of DbOperationBase and are keyed by
 * package_name. Every public method first checks dbHelper, which stays null when the constructor
 * gets a null context, and then returns quietly or with an empty result. Only deleteRecommendApp
 * sends a content change notice, and only when a row was found.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.storage.database.DatabaseHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recommend app database operations
 *
 */
public class RecommendAppDbLogic extends DbOperationBase {

    private static final String TAG = "RecommentAppDbLogic";

    private Context context;

    private DatabaseHelper dbHelper;

    public RecommendAppDbLogic(Context context) {
        // A null context leaves both context and dbHelper null, so every later call becomes a
        // logged no-op or an empty result.
        if (context == null) {
            return;
        }
        this.context = context;
        // The helper gets the application context, while the context field keeps the caller's
        // context for content-resolver notices.
        dbHelper = new DatabaseHelper(this.context.getApplicationContext());
    }

    /**
     * Maps each cursor row to a RecommendAppBean. A null or empty cursor yields an empty list,
     * never null. Column indices are looked up once before the loop, so every row uses the same
     * positions. getColumnIndex gives -1 for an absent column, so the cursor must carry all nine
     * named columns.
     */
    private List<RecommendAppBean> parseRecommendApps(Cursor cursor) {
        List<RecommendAppBean> recommendApps = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.e(TAG, "iteratorRpkHistoryCursor the cursor is empty");
            return recommendApps;
        }
        int packageNameIndex = cursor.getColumnIndex("package_name");
        int appNameIndex = cursor.getColumnIndex("app_name");
        int appidIndex = cursor.getColumnIndex("app_id");
        int memoIndex = cursor.getColumnIndex("memo");
        int iconIndex = cursor.getColumnIndex("icon_process_icon");
        int iconUrlIndex = cursor.getColumnIndex("icon_url");
        int commentIndex = cursor.getColumnIndex("comment");
        int downUrlIndex = cursor.getColumnIndex("down_url");
        int updateTimeIndex = cursor.getColumnIndex("update_time");
        // A fresh query cursor sits before its first row, so moveToNext visits every row starting
        // with the first.
        while (cursor.moveToNext()) {
            RecommendAppBean recommendApp = new RecommendAppBean();
            recommendApp.setAppName(cursor.getString(appNameIndex));
            recommendApp.setAppId(cursor.getString(appidIndex));
            recommendApp.setMemo(cursor.getString(memoIndex));
            recommendApp.setIcon(cursor.getString(iconIndex));
            recommendApp.setPackageName(cursor.getString(packageNameIndex));
            recommendApp.setIconUrl(cursor.getString(iconUrlIndex));
            recommendApp.setComment(cursor.getString(commentIndex));
            recommendApp.setDownUrl(cursor.getString(downUrlIndex));
            recommendApp.setUpdateTime(cursor.getLong(updateTimeIndex));
            recommendApp.setAppName(cursor.getString(appNameIndex));
            recommendApps.add(recommendApp);
        }
        return recommendApps;
    }

    /**
     * Delete recommended apps
     *
     * @param id The package name of the recommended app
     */
    public void deleteRecommendApp(String id) {
        if (dbHelper == null || TextUtils.isEmpty(id)) {
            FastLogUtils.eF(TAG, "deleteMyAppItem, info is empty.");
            return;
        }
        // isUpdate records whether a matching row existed, which is what gates the change notice
        // below.
        boolean isUpdate = false;
        // When no row has this package name, nothing is deleted and no notice is sent.
        if (isRecordExist(dbHelper.getReadableDatabase(), "recommend_app",
                "package_name", id)) {
            isUpdate = true;
            deleteRecord(dbHelper.getReadableDatabase(), "recommend_app",
                    "package_name", id);
            FastLogUtils.d(TAG, "deleteRecommendApp--success->" + id);
        }
        // Observers of the RecommendAppTable URI learn of the removal only here; the other writes
        // in this class send no notice.
        if (context != null && isUpdate) {
            context.getContentResolver()
                    .notifyChange(AppDatabaseContract.RecommendAppTable.CONTENT_URI, null);
        }
    }

    /**
     * Query all recommended apps ordered by update time.
     *
     * @return The recommended apps, or null if the query failed
     */
    public List<RecommendAppBean> queryAllRecommendApps() {
        // apps stays null if the query throws SQLException, so callers get null on that failure,
        // but an empty list when dbHelper is null.
        List<RecommendAppBean> apps = null;
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            // No projection, selection or limit is passed, so every column of every row comes
            // back, oldest update_time first.
            cursor = dbHelper.getReadableDatabase()
                    .query("recommend_app", null, null, null, null, null,
                            "update_time ASC", null);
            apps = parseRecommendApps(cursor);
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "queryAllOrderByPosition sql exception. ");
        } finally {
            // The cursor is closed on both the success path and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return apps;
    }


    /**
     * Insert recommend apps
     *
     * @param recommendApps The recommend apps
     */
    public void insertRecommendApps(List<RecommendAppBean> recommendApps) {
        if (dbHelper == null || CollectionUtils.isListEmpty(recommendApps)) {
            FastLogUtils.e(TAG, "insertRecommendAppList, info is empty.");
            return;
        }
        // Each bean gets its own insertRecord call. The loop stops at the first bean with an empty
        // package name, and the beans before it stay written.
        for (RecommendAppBean appBean : recommendApps) {
            if (TextUtils.isEmpty(appBean.getPackageName())) {
                FastLogUtils.e(TAG, "insertRecommendAppList, PackageName is null.");
                return;
            }

            insertRecord(dbHelper.getWritableDatabase(), "recommend_app",
                    appBean.toContentValues());
            FastLogUtils.d(TAG, "insertRecommendAppList---insert---success->" + appBean.getAppName());
        }
    }


    /**
     * clear recommended apps
     */
    public void clearRecommendApps() {
        if (dbHelper == null) {
            FastLogUtils.e(TAG, "clearTable, info is empty.");
            return;
        }
        // A null where clause removes every row. An SQLException is logged and swallowed, so
        // callers cannot tell a failed clear from a successful one.
        try {
            dbHelper.getWritableDatabase()
                    .delete("recommend_app", null, null);
        } catch (SQLException e) {
            FastLogUtils.e(TAG, "deleteRecordInfo SQLException");
        }
    }

    /**
     * Update the record of a recommended app.
     */
    public void updateRecommendApp(RecommendAppBean appBean) {
        if (dbHelper == null || appBean == null) {
            FastLogUtils.e(TAG, "updateRecommendApp, info is empty.");
            return;
        }
        // package_name is the key for updateRecord, so a bean with an empty package name is
        // refused before any write.
        if (TextUtils.isEmpty(appBean.getPackageName())) {
            FastLogUtils.e(TAG, "updateRecommendApp, PackageName is null.");
            return;
        }

        // All of the bean's content values are written to the row whose package_name matches.
        updateRecord(dbHelper.getWritableDatabase(), "recommend_app",
                "package_name", appBean.getPackageName(), appBean.toContentValues());
        FastLogUtils.d(TAG, "updateRecommendApp---insert---success->" + appBean.getAppName());

    }
}
