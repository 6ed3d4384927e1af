/*
 * Stores foot prints in the foot_print table of the plugin database, one row per trimmed service
 * link and card type, holding the creation time and the SceneInfo serialized to JSON with
 * fastjson. Inserting first deletes any row with the same link and card type, so each pair keeps
 * only its most recent entry. Reads also prune. queryByCardType removes rows older than seven days
 * before listing newest first, and queryLatestByCardType returns and then deletes the rows of a
 * card type beyond the newest 100. The private helpers turn column names into an "and"-joined
 * equality clause whose values are bound as arguments. A null context leaves dbHelper null, and
 * every public method then does nothing or returns an empty list.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.storage.database.PluginDbHelper;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * db logic class for foot print logic.
 *
 */
public class FootPrintDbLogic extends BaseDbLogic {
    /**
     * Card type that matches foot prints of all card types.
     */
    public static final int CARD_TYPE_ALL = 0;

    private static final String TAG = "FootPrintDbLogic";

    /**
     * Number of newest rows per card type that queryLatestByCardType leaves in place; it is also
     * the offset of that method's LIMIT clause.
     */
    private static final int MAX_RECORDS = 100;

    /**
     * Counts rows across the whole table; queryLatestByCardType appends a where clause to narrow
     * it to one card type.
     */
    private static final String COUNT_SQL = "select count(*) from foot_print";

    /**
     * 7 day
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private Context context;

    /**
     * Stays null when the constructor gets a null context; each public method checks it before
     * opening the database.
     */
    private PluginDbHelper dbHelper;

    /**
     * constructor
     *
     * @param context Context
     */
    public FootPrintDbLogic(Context context) {
        // With a null context both fields stay null, so the instance is inert rather than failing
        // here.
        if (context == null) {
            return;
        }
        this.context = context;
        // The helper is built on the application context, so it does not keep a reference to the
        // caller's context.
        dbHelper = new PluginDbHelper(context.getApplicationContext());
    }

    /**
     * add foot print into db.
     *
     * @param sceneInfo scene info
     * @param createTime create time
     */
    public void insertFootPrint(SceneInfo sceneInfo, Long createTime) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }
        String shopLink = sceneInfo.getServiceLink();
        // The link is the lookup key for de-duplication and deletion, so a scene without one is
        // never stored.
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }
        // Removes the earlier row for the same link and card type first, so this insert replaces
        // it instead of adding a duplicate.
        deleteExistingRecord(sceneInfo);
        String jsonStr = JSON.toJSONString(sceneInfo);
        ContentValues values = new ContentValues();
        // Stored trimmed because deleteExistingRecord and updateFootPrint match on the trimmed
        // link; the JSON below still holds the link as given.
        values.put("shop_link", shopLink.trim());
        // deleteExpiredRecords compares this value with System.currentTimeMillis(), so it is read
        // as epoch milliseconds.
        values.put("create_time", createTime);
        values.put("scene_info", jsonStr);
        values.put("card_type", sceneInfo.getFootPrintType());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        insertRecord(db, "foot_print", values);
    }

    /**
     * query scene info by card type
     *
     * @param cardType card type
     * @return list of scene info
     */
    public List<SceneInfo> queryByCardType(int cardType) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        // Expired rows are deleted on every call before the read, so the result never includes
        // entries older than seven days.
        deleteExpiredRecords(dbHelper.getWritableDatabase());

        List<SceneInfo> sceneInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = null;
            String[] args = null;
            // CARD_TYPE_ALL (0) leaves the selection null and returns rows of every card type; any
            // other value filters on card_type.
            if (cardType != CARD_TYPE_ALL) {
                selection = "card_type = ?";
                args = new String[]{String.valueOf(cardType)};
            }
            // Newest entries come first, in the order given by create_time.
            cursor =
                db.query("foot_print", null, selection, args, null, null,
                    "create_time DESC", null);

            if (cursor != null && cursor.getCount() > 0) {
                int sceneInfoColumn = cursor.getColumnIndex("scene_info");
                while (cursor.moveToNext()) {
                    // Each row's JSON is parsed back into a SceneInfo; rows that parse to null are
                    // skipped rather than added.
                    SceneInfo sceneInfo = JSON.parseObject(cursor.getString(sceneInfoColumn), SceneInfo.class);
                    if (sceneInfo != null) {
                        sceneInfoList.add(sceneInfo);
                    }
                }
            }
        } catch (SQLException exp) {
            // On an SQL error the rows collected before the failure are still returned.
            FastAppLog.error(TAG, "query good shop sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sceneInfoList;
    }

    /**
     * delete existing shop_link record of the same card type
     *
     * @param sceneInfo scene info
     */
    public void deleteExistingRecord(SceneInfo sceneInfo) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }
        String shopLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }
        String[] columnName = {"shop_link", "card_type"};
        String[] columnValue = {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())};

        // Checks first, then deletes by the same link and card type pair. An absent row or an SQL
        // error in the check skips the delete.
        if (isRecordExist(dbHelper.getReadableDatabase(), "foot_print", columnName, columnValue)) {
            deleteRecord(dbHelper.getReadableDatabase(), "foot_print", columnName, columnValue);
        }
    }

    /**
     * update scene info
     *
     * @param sceneInfo sceneinfo
     */
    public void updateFootPrint(SceneInfo sceneInfo) {
        if (dbHelper == null || sceneInfo == null) {
            return;
        }

        String shopLink = sceneInfo.getServiceLink();
        if (TextUtils.isEmpty(shopLink)) {
            return;
        }

        String[] columnName = {"shop_link", "card_type"};
        String[] columnValue = {shopLink.trim(), String.valueOf(sceneInfo.getFootPrintType())};
        // Only updates an existing row and rewrites only scene_info, so create_time, shop_link and
        // card_type keep their stored values.
        if (isRecordExist(dbHelper.getReadableDatabase(), "foot_print", columnName, columnValue)) {
            String jsonStr = JSON.toJSONString(sceneInfo);
            updateRecord(dbHelper.getReadableDatabase(), "foot_print", columnName, columnValue,
                "scene_info", jsonStr);
        }
    }

    /**
     * delete expired records
     *
     * @param db SQLiteDatabase
     */
    private void deleteExpiredRecords(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        // Anything created at or before this moment is expired. For example, now =
        // 1,000,000,000,000 gives deadline 1,000,000,000,000 − 604,800,000 = 999,395,200,000.
        long deadline = System.currentTimeMillis() - EXPIRE_MILLIS;
        // A clock within seven days of the epoch gives a deadline of zero or less, and then
        // nothing is deleted.
        if (deadline <= 0) {
            return;
        }
        try {
            db.delete("foot_print", "create_time <= ?",
                new String[]{String.valueOf(deadline)});
        } catch (SQLException exp) {
            FastAppLog.error(TAG, "deleteOverTimeLink SQLException");
        }
    }

    /**
     * query the records of a card type beyond the newest 100 and delete them
     *
     * @param cardType card type
     * @return list of SceneInfo
     */
    public List<SceneInfo> queryLatestByCardType(int cardType) {
        if (dbHelper == null) {
            return Collections.emptyList();
        }

        List<SceneInfo> sceneInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selection = "card_type = ?";
            String[] args = new String[]{String.valueOf(cardType)};
            // Counts rows of this card type only, using the same selection and argument as the
            // later query.
            cursor = db.rawQuery(COUNT_SQL + " where " + selection, args);
            cursor.moveToFirst();
            // A count query always yields exactly one row, so moving to the first row and reading
            // column 0 gives the total.
            long count = cursor.getLong(0);
            cursor.close();
            // At 100 rows or fewer nothing is returned or deleted.
            if (count > MAX_RECORDS) {
                // "offset,count" skips the 100 newest rows and returns the rest. For example, 130
                // rows gives "100,130", which yields the 30 oldest, because a limit of count
                // always covers what is left.
                cursor = db.query("foot_print", null, selection, args, null, null,
                    "create_time DESC", MAX_RECORDS + "," + count);

                if (cursor != null && cursor.getCount() > 0) {
                    int sceneInfoColumn = cursor.getColumnIndex("scene_info");
                    while (cursor.moveToNext()) {
                        SceneInfo sceneInfo = JSON.parseObject(cursor.getString(sceneInfoColumn), SceneInfo.class);
                        if (sceneInfo != null) {
                            sceneInfoList.add(sceneInfo);
                        }
                    }
                }
            }
        } catch (SQLException exp) {
            FastAppLog.error(TAG, "query good shop sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Deletes each returned entry by its link and card type, so the table keeps only the
        // newest 100 of this type. An empty list does nothing.
        deleteExistingRecords(sceneInfoList);
        return sceneInfoList;
    }

    /**
     * Builds "name1 = ? and name2 = ?" from the non-empty names, for example
     * {"shop_link","card_type"} gives "shop_link = ? and card_type = ?". It returns false when
     * there is no name or when the number of non-empty names differs from the number of values.
     */
    private boolean isRecordExist(SQLiteDatabase db, String tableName, String[] columnNames, String[] columnValues) {
        if (db == null) {
            return false;
        }

        if ((columnNames == null) || (columnValues == null)) {
            return false;
        }

        StringBuffer whereSelection = new StringBuffer();
        int selectionArgsNeed = 0;

        for (String field : columnNames) {
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            selectionArgsNeed++;
            if (TextUtils.isEmpty(whereSelection)) {
                whereSelection.append(field);
                whereSelection.append(" = ?");
                continue;
            }

            whereSelection.append(" and ").append(field).append(" = ?");
        }

        String selection = whereSelection.toString();
        // The placeholders must match the bound values one to one; otherwise the query is not run.
        if (TextUtils.isEmpty(selection) || (selectionArgsNeed != columnValues.length)) {
            return false;
        }

        Cursor cursor = null;
        boolean isExist = false;

        try {
            cursor = db.query(tableName, null, selection, columnValues, null, null, null, null);
            if ((cursor != null) && (cursor.getCount() > 0)) {
                isExist = true;
            }
        } catch (SQLException ex) {
            // An SQL error is treated as "not found", so callers skip their delete or update.
            FastAppLog.error(TAG, "isRecordExist SQLException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isExist;
    }

    /**
     * Expects a non-null list; queryLatestByCardType always passes one.
     */
    private void deleteExistingRecords(List<SceneInfo> sceneInfoList) {
        if (sceneInfoList.isEmpty()) {
            return;
        }
        for (SceneInfo sceneInfo : sceneInfoList) {
            if (sceneInfo == null) {
                continue;
            }
            deleteExistingRecord(sceneInfo);
        }
    }

    /**
     * clear all foot print records
     */
    public void clearAll() {
        if (dbHelper == null) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every row whatever its card type or age. SQL exceptions are not caught here.
        db.delete("foot_print", null, null);
    }

    /**
     * Builds its where clause the same way as isRecordExist and skips the delete on an empty
     * clause or a count mismatch.
     */
    private void deleteRecord(SQLiteDatabase db, String tableName, String[] columnNames, String[] columnValues) {
        if (db == null) {
            return;
        }

        if ((columnNames == null) || (columnValues == null)) {
            return;
        }

        StringBuffer whereSelection = new StringBuffer();
        int selectionArgsNeed = 0;

        for (String field : columnNames) {
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            selectionArgsNeed++;
            if (TextUtils.isEmpty(whereSelection)) {
                whereSelection.append(field);
                whereSelection.append(" = ?");
                continue;
            }

            whereSelection.append(" and ").append(field).append(" = ?");
        }

        String selection = whereSelection.toString();
        if (TextUtils.isEmpty(selection) || (selectionArgsNeed != columnValues.length)) {
            return;
        }

        try {
            db.delete(tableName, selection, columnValues);
        } catch (SQLException ex) {
            FastAppLog.error(TAG, "deleteRecord SQLException");
        }
    }

    /**
     * Sets the single column columnName to columnValue on every row matching the where clause,
     * which is built as in isRecordExist. Any null argument skips the update.
     */
    private void updateRecord(SQLiteDatabase db, String tableName, String[] columnNames, String[] columnValues,
        String columnName, String columnValue) {
        if (db == null) {
            return;
        }

        if ((columnNames == null) || (columnValues == null) || (columnName == null) || (columnValue == null)) {
            return;
        }

        StringBuffer whereSelection = new StringBuffer();
        int selectionArgsNeed = 0;

        for (String field : columnNames) {
            if (TextUtils.isEmpty(field)) {
                continue;
            }

            selectionArgsNeed++;
            if (TextUtils.isEmpty(whereSelection)) {
                whereSelection.append(field);
                whereSelection.append(" = ?");
                continue;
            }

            whereSelection.append(" and ").append(field).append(" = ?");
        }

        String selection = whereSelection.toString();
        if (TextUtils.isEmpty(selection) || (selectionArgsNeed != columnValues.length)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(columnName, columnValue);

        try {
            db.update(tableName, values, selection, columnValues);
        } catch (SQLException ex) {
            FastAppLog.error(TAG, "deleteRecord SQLException");
        }
    }
}
