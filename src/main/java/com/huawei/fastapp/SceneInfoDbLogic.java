/*
 * Stores scene records in the discover_scenes table through PluginDbHelper. Each SceneInfo is
 * saved as JSON next to its package name and service link, and queries parse the JSON back into
 * objects. A null context leaves dbHelper null, and every method then returns early, with the
 * query returning an empty list. Inserts can notify observers of the discover scenes content URI
 * once per batch.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.storage.database.PluginDbHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneInfoDbLogic extends DbOperationBase {
    private static final String TAG = "SceneInfoDbLogic";

    private PluginDbHelper dbHelper;

    private Context context;

    public SceneInfoDbLogic(Context context) {
        // With a null context both fields stay null, and later calls become no-ops instead of
        // failing.
        if (null == context) {
            return;
        }
        this.context = context;
        dbHelper = new PluginDbHelper(this.context);
    }

    public void clearAll() {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete("discover_scenes", null, null);
    }

    public void deleteByPackageName(String packageName) {
        if (dbHelper == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // packageName is bound to the placeholder, and every row for that package is deleted.
        db.delete("discover_scenes",
            "dp_package_name =?",
            new String[] {packageName});
    }

    public void deleteByServiceLink(String serviceLink) {
        if (dbHelper == null) {
            return;
        }
        if (TextUtils.isEmpty(serviceLink)) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("discover_scenes",
            "service_link =?",
            new String[] {serviceLink});
    }

    public void insertScenes(List<SceneInfo> infos, boolean isNotifyChange) {
        // A missing helper and an empty list share the same error log and return.
        if (null == dbHelper || FastUtils.isListEmpty(infos)) {
            FastLogUtils.e(TAG, "insert, info is empty.");
            return;
        }

        // Becomes true once any record passes validation, so notification happens only if at least
        // one insert was attempted.
        boolean UseValidFlag = false;
        for (SceneInfo info : infos) {
            // A record missing its package name or service link is logged and skipped; the rest of
            // the list is still processed.
            if (TextUtils.isEmpty(info.getDpPackageName())
                || TextUtils.isEmpty(info.getServiceLink())) {
                FastLogUtils.e(TAG, "insert, info getDpPackageName or getServiceLink is empty.");
            } else {
                UseValidFlag = true;

                String sceneJsonStr = JSON.toJSONString(info);
                ContentValues values = new ContentValues();
                values.put("dp_package_name", info.getDpPackageName());
                values.put("scene_json", sceneJsonStr);
                values.put("service_link", info.getServiceLink());

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                insertRecord(db, "discover_scenes", values);
            }
        }

        // A single notifyChange covers the whole batch, and only when the caller asked for it.
        if (null != context && UseValidFlag && isNotifyChange) {
            context.getContentResolver().notifyChange(
                AppDatabaseContract.DiscoverScenesTable.CONTENT_URI, null);
        }

    }

    public List<SceneInfo> queryByPackageNames(String[] packages) {
        if (null == dbHelper) {
            return Collections.emptyList();
        }

        if (packages == null || packages.length == 0) {
            return Collections.emptyList();
        }

        // Builds one placeholder per package, so three names give " IN(?,?,?) ". This is appended
        // to the column name and the values are bound rather than concatenated.
        StringBuilder selection = new StringBuilder();
        selection.append(" IN(");
        for (int i = 0; i < packages.length; i++) {
            selection.append("?");
            if (i != packages.length - 1) {
                selection.append(",");
            }
        }
        selection.append(") ");

        List<SceneInfo> result = new ArrayList<SceneInfo>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor =
                db.query("discover_scenes", null,
                    "dp_package_name" + selection.toString(), packages, null,
                    null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                int columnSceneJsonIndex = cursor.getColumnIndex("scene_json");
                while (cursor.moveToNext()) {
                    String json = cursor.getString(columnSceneJsonIndex);
                    SceneInfo sceneInfo = null;
                    // JSON that fails to parse in one row is logged and skipped without stopping
                    // the other rows.
                    try{
                        sceneInfo = JSON.parseObject(json, SceneInfo.class);
                    }catch (Exception e) {
                        FastLogUtils.e(TAG, "json parse failed");
                    }

                    if (null != sceneInfo) {
                        result.add(sceneInfo);
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "queryAll sql exception.");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }
}
