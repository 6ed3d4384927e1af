/*
 * Keeps a history of SceneInfo objects in the "foot_print" table. Each row is keyed by the trimmed
 * service link plus the card type and holds the scene as JSON along with its creation time.
 * saveRecord replaces any row with the same key, and updateSceneInfo rewrites only the JSON of a
 * row that already exists. queryScenes first purges rows older than seven days, then returns
 * scenes newest first. getScenesByType keeps only the newest 100 rows of a type and returns the
 * surplus it removes. Private helpers build "name = ? and name = ?" clauses from parallel name and
 * value arrays. A null context leaves dbHelper null, and each public method then does nothing or
 * returns an empty list.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.storage.database.PluginDbHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FootPrintDbLogic extends DbOperationBase {
    /**
     * Passing this to queryScenes drops the card_type filter, so rows of every type are returned.
     */
    public static final int NONE_TYPE = 0;

    private static final String logTag = "FootPrintDbLogic";

    /**
     * Seven days in milliseconds: 7*24*60*60 = 604800 is an int, and multiplying by 1000L gives
     * the long value 604,800,000.
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * getScenesByType appends a where clause to this to count the rows of one card type.
     */
    private static final String COUNT_SQL = "select count(*) from foot_print";

    /**
     * Per-card-type cap that getScenesByType enforces.
     */
    private static final int MAX_RECORDS = 100;

    private Context context;

    private PluginDbHelper dbHelper;

    /**
     * With a null context the fields stay null. Each public method checks dbHelper and returns
     * early, so the object is usable but inert.
     */
    public FootPrintDbLogic(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The helper is built from the application context rather than the passed context.
        dbHelper = new PluginDbHelper(this.context.getApplicationContext());
    }

    /**
     * delete record.
     *
     * @param database database
     * @param tableName tableName
     * @param fieldNames fieldNames
     * @param fieldValues fieldValues
     */
    private void deleteRecord(SQLiteDatabase database, String tableName, String[] fieldNames,
        String[] fieldValues) {
        if (database == null) {
            return;
        }
        if (fieldNames == null || fieldValues == null) {
            return;
        }
        // Empty names are skipped, so the number of names kept must equal the number of values.
        // For example, {"shop_link","card_type"} with {"a","2"} gives "shop_link = ? and card_type
        // = ?". With {"shop_link",""} and two values the count is 1, not 2, so nothing is deleted.
        int fieldCount = 0;
        StringBuffer fieldSql = new StringBuffer();
        for (String fieldName : fieldNames) {
            if (!TextUtils.isEmpty(fieldName)) {
                fieldCount++;
                if (!TextUtils.isEmpty(fieldSql)) {
                    fieldSql.append(" and ");
                }
                fieldSql.append(fieldName);
                fieldSql.append(" = ?");
            }
        }
        String fieldSqlStr = fieldSql.toString();
        if (TextUtils.isEmpty(fieldSqlStr) || fieldCount != fieldValues.length) {
            return;
        }
        try {
            // The values are bound positionally to the "?" marks in the order the names were kept.
            database.delete(tableName, fieldSqlStr, fieldValues);
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "deleteRecord SQLException");
        }

    }

    /**
     * Builds the where clause under the same rules as deleteRecord. It returns true only if the
     * query yields at least one row. A mismatched clause or an SQLException counts as "not found",
     * and the cursor is closed in every case.
     */
    private boolean isRecordExist(SQLiteDatabase database, String tableName, String[] fieldNames,
        String[] fieldValues) {
        if (database == null) {
            return false;
        }
        if (fieldNames == null || fieldValues == null) {
            return false;
        }
        int fieldCount = 0;
        StringBuffer fieldSql = new StringBuffer();
        for (String fieldName : fieldNames) {
            if (!TextUtils.isEmpty(fieldName)) {
                fieldCount++;
                if (!TextUtils.isEmpty(fieldSql)) {
                    fieldSql.append(" and ");
                }
                fieldSql.append(fieldName);
                fieldSql.append(" = ?");
            }
        }
        String fieldSqlStr = fieldSql.toString();

        if (TextUtils.isEmpty(fieldSqlStr) || fieldCount != fieldValues.length) {
            return false;
        }
        Cursor cursor = null;
        boolean existRecordFlag = false;
        try {
            cursor = database.query(tableName, null, fieldSqlStr, fieldValues, null, null, null,
                null);
            if (cursor != null && cursor.getCount() > 0) {
                existRecordFlag = true;
            }
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "isRecordExist SQLException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return existRecordFlag;
    }

    /**
     * Sets one column to one string value on every row that matches the where keys. It builds the
     * where clause under the same rules as deleteRecord and returns silently on any null argument
     * or a name and value count mismatch.
     */
    private void updateRecord(SQLiteDatabase database, String tableName, String[] whereKeys,
        String[] whereValues, String filedKey, String filedValue) {
        if (database == null || whereKeys == null || whereValues == null || filedKey == null
            || filedValue == null) {
            return;
        }

        int fieldCount = 0;
        StringBuffer fieldSql = new StringBuffer();
        for (String fieldName : whereKeys) {
            if (!TextUtils.isEmpty(fieldName)) {
                fieldCount++;
                if (!TextUtils.isEmpty(fieldSql)) {
                    fieldSql.append(" and ");
                }
                fieldSql.append(fieldName);
                fieldSql.append(" = ?");
            }
        }
        String whereClause = fieldSql.toString();

        if (TextUtils.isEmpty(whereClause) || fieldCount != whereValues.length) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(filedKey, filedValue);

        try {
            database.update(tableName, values, whereClause, whereValues);
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "deleteRecord SQLException");
        }
    }

    /**
     * Deletes rows whose create_time is at or before now minus seven days. For example, now =
     * 1,000,000,000,000 gives a cutoff of 999,395,200,000. This only works if create_time values
     * are epoch milliseconds. The guard skips the delete when the clock reads earlier than the
     * window length.
     */
    private void deleteOverTimeLinks(SQLiteDatabase database) {
        if (database == null) {
            return;
        }

        long expireTime = System.currentTimeMillis() - EXPIRE_MILLIS;
        if (expireTime <= 0L) {
            return;
        }
        try {
            database.delete("foot_print", "create_time <= ?",
                new String[] {String.valueOf(expireTime)});
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "deleteOverTimeLink SQLException");
        }
    }

    /**
     * Removes each scene's row by its link and card type through deleteExistingRecord, and skips
     * null entries.
     */
    private void deleteScenes(List<SceneInfo> sceneInfos) {
        if (sceneInfos.isEmpty()) {
            return;
        }
        for (SceneInfo sceneInfo : sceneInfos) {
            if (sceneInfo != null) {
                deleteExistingRecord(sceneInfo);
            }
        }
    }

    /**
     * Delete-then-insert upsert: an existing row with the same trimmed link and card type is
     * removed first. A row with the same link but a different type is left alone. Scenes with an
     * empty link are ignored.
     */
    public void saveRecord(SceneInfo sceneInfo, Long createTime) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }
        String key = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            deleteExistingRecord(sceneInfo);
        }
        // The whole SceneInfo is stored as fastjson text, and queryScenes and getScenesByType
        // parse it back with the same library.
        String value = JSON.toJSONString(sceneInfo);
        ContentValues values = new ContentValues();
        values.put("shop_link", key.trim());
        values.put("create_time", createTime);
        values.put("scene_info", value);
        values.put("card_type", sceneInfo.getFootPrintType());
        insertRecord(dbHelper.getWritableDatabase(), "foot_print", values);
    }

    /**
     * Changes only scene_info on a row that already matches the trimmed link and card type.
     * create_time is untouched, so the row keeps its original age for the seven-day purge and for
     * newest-first ordering.
     */
    public void updateSceneInfo(SceneInfo sceneInfo) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }
        String key = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            boolean isExisted = isRecordExist(dbHelper.getReadableDatabase(),
                "foot_print", new String[] {"shop_link", "card_type"},
                new String[] {key.trim(), String.valueOf(sceneInfo.getFootPrintType())});
            if (!isExisted) {
                return;
            }
        }

        String sceneValue = JSON.toJSONString(sceneInfo);
        updateRecord(dbHelper.getReadableDatabase(), "foot_print",
            new String[] {"shop_link", "card_type"},
            new String[] {key.trim(), String.valueOf(sceneInfo.getFootPrintType())},
            "scene_info", sceneValue);
    }

    /**
     * Matches on the trimmed link plus card type, the same key that saveRecord writes. The
     * existence query runs before the delete, and a scene with an empty link is ignored.
     */
    public void deleteExistingRecord(SceneInfo sceneInfo) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }
        String key = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        boolean isExisted = isRecordExist(dbHelper.getReadableDatabase(), "foot_print",
            new String[] {"shop_link", "card_type"},
            new String[] {key.trim(), String.valueOf(sceneInfo.getFootPrintType())});
        if (isExisted) {
            deleteRecord(dbHelper.getReadableDatabase(), "foot_print",
                new String[] {"shop_link", "card_type"},
                new String[] {key.trim(), String.valueOf(sceneInfo.getFootPrintType())});
        }
    }

    /**
     * Purges expired rows before reading, so results never include anything past the seven-day
     * cutoff at call time. Rows whose JSON parses to null are skipped. An SQLException leaves
     * whatever was read so far in the returned list.
     */
    public List<SceneInfo> queryScenes(int scene) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        deleteOverTimeLinks(dbHelper.getWritableDatabase());
        Cursor cursor = null;
        List<SceneInfo> sceneInfos = new ArrayList();

        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String selection = null;
            String[] selectionArgs = null;
            if (scene != NONE_TYPE) {
                selection = "card_type = ?";
                selectionArgs = new String[] {String.valueOf(scene)};
            }
            cursor = database.query("foot_print", null, selection, selectionArgs, null, null,
                "create_time DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                int valueIndex = cursor.getColumnIndex("scene_info");

                while (cursor.moveToNext()) {
                    SceneInfo sceneInfo =
                        JSON.parseObject(cursor.getString(valueIndex), SceneInfo.class);
                    if (sceneInfo != null) {
                        sceneInfos.add(sceneInfo);
                    }
                }
            }
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "query good shop sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sceneInfos;
    }

    /**
     * Counts the rows of one card type. When there are more than MAX_RECORDS, it reads the rows
     * past the newest 100 and then deletes them. For example, 130 rows give the limit "100,130",
     * which skips the 100 newest and returns the 30 oldest. A count of 100 or fewer returns an
     * empty list and deletes nothing.
     */
    public List<SceneInfo> getScenesByType(int type) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        List<SceneInfo> sceneInfos = new ArrayList();
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            final String countSelection = "card_type = ?";
            String[] countSelectionArgs = new String[] {String.valueOf(type)};
            cursor = database.rawQuery(COUNT_SQL + " where " + countSelection, countSelectionArgs);
            // A count query gives exactly one row with one column, so moving to the first row
            // before reading is enough.
            cursor.moveToFirst();
            long totalItemCount = cursor.getLong(0);
            // Closed here because the variable is reused below, and the finally block closes only
            // the cursor it holds last.
            cursor.close();
            if (totalItemCount > MAX_RECORDS) {
                // records beyond the newest MAX_RECORDS are collected and removed below
                cursor = database.query("foot_print", null, countSelection, countSelectionArgs,
                        null, null, "create_time DESC", MAX_RECORDS + "," + totalItemCount);
                if (cursor != null && cursor.getCount() > 0) {
                    int valueIndex = cursor.getColumnIndex("scene_info");

                    while (cursor.moveToNext()) {
                        SceneInfo sceneInfo =
                                JSON.parseObject(cursor.getString(valueIndex), SceneInfo.class);
                        if (sceneInfo != null) {
                            sceneInfos.add(sceneInfo);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            FastLogUtils.e(logTag, "query good shop sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the cursor is closed. Each collected scene's row is removed by its link and
        // card type.
        deleteScenes(sceneInfos);
        return sceneInfos;
    }

    /**
     * Removes every row regardless of type or age. Any SQLException from the delete propagates to
     * the caller.
     */
    public void clear() {
        if (dbHelper == null) {
            return;
        }
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.delete("foot_print", null, null);
    }
}
