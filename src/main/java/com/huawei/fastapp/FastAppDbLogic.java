/*
 * Stores and reads two SQLite tables through a DatabaseHelper. float_menu_position holds x and y
 * position strings keyed by app_package_name, and short_cut_info holds shortcut records keyed by
 * package_name. Writes go through insert-or-update methods that ask isRecordExist from
 * DbOperationBase and then call updateRecord or insertRecord. Reads turn rows into
 * FloatMenuPositionInfo or AppRecord through the two parse helpers. Every public method ends up
 * checking dbHelper, so after a null context or a successful close() each one does nothing or
 * returns an empty list, null or false. SQLException is logged and swallowed rather than thrown.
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

public class FastAppDbLogic extends DbOperationBase {
    private static final String TAG2 = "TrivialDbLogic";
    private Context context;
    private DatabaseHelper dbHelper;

    /**
     * With a null context both fields stay null, so the object is inert rather than failing at
     * construction.
     */
    public FastAppDbLogic(Context context) {
        if (context == null) {
            return;
        }
        // Keeping the application context means the helper does not hold on to the caller's own
        // context, such as an Activity.
        this.context = context.getApplicationContext();
        this.dbHelper = new DatabaseHelper(this.context.getApplicationContext());
    }

    private List<FloatMenuPositionInfo> parseFloatMenuPositions(Cursor cursor) {
        List<FloatMenuPositionInfo> positions = new ArrayList<>();
        // A null or empty cursor yields an empty, modifiable list, never null.
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.w(TAG2, "iteratorAllCursor the cursor is empty");
            return positions;
        }
        // Column indexes are looked up once per cursor rather than once per row; getColumnIndex
        // returns -1 for a column the query did not return.
        int packageNameIndex = cursor.getColumnIndex("app_package_name");
        int positionXIndex = cursor.getColumnIndex("position_x");
        int positionYIndex = cursor.getColumnIndex("position_y");
        // Calling moveToNext from the initial position before the first row visits every row. The
        // cursor is left open for the caller to close.
        while (cursor.moveToNext()) {
            try {
                FloatMenuPositionInfo floatMenuPositionInfo = new FloatMenuPositionInfo();
                floatMenuPositionInfo.setPackageName(cursor.getString(packageNameIndex));
                floatMenuPositionInfo.setPositionX(cursor.getString(positionXIndex));
                floatMenuPositionInfo.setPositionY(cursor.getString(positionYIndex));
                positions.add(floatMenuPositionInfo);
            } catch (IllegalStateException | SQLException e) {
                FastLogUtils.e(TAG2, " request cursor value is wrong !!");
            }
        }
        return positions;
    }

    private List<AppRecord> parseShortcutInfos(Cursor cursor) {
        List<AppRecord> records = new ArrayList<>();
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.w(TAG2, "iteratorShortcutInfoAllCursor the cursor is empty");
            return records;
        }
        int packageNameIndex = cursor.getColumnIndex("package_name");
        int appIdIndex = cursor.getColumnIndex("app_id");
        int appNameIndex = cursor.getColumnIndex("app_name");
        // The column is spelled is_exsisted and is read as an int, unlike the string columns
        // around it.
        int existedIndex = cursor.getColumnIndex("is_exsisted");
        int channelIdIndex = cursor.getColumnIndex("hw_fapp_channel_id");
        int callbackIndex = cursor.getColumnIndex("callback");
        while (cursor.moveToNext()) {
            try {
                AppRecord appRecord = new AppRecord();
                appRecord.setPackageName(cursor.getString(packageNameIndex));
                appRecord.setAppId(cursor.getString(appIdIndex));
                appRecord.setAppName(cursor.getString(appNameIndex));
                appRecord.setExisted(cursor.getInt(existedIndex));
                appRecord.setHwFappChannelId(cursor.getString(channelIdIndex));
                appRecord.setCallback(cursor.getString(callbackIndex));
                records.add(appRecord);
            } catch (IllegalStateException | SQLException e) {
                FastLogUtils.e(TAG2, " iteratorShortcutInfoAllCursor cursor value is wrong !!");
            }
        }
        return records;
    }

    public void close() {
        DatabaseHelper databaseHelper = this.dbHelper;
        if (databaseHelper != null) {
            try {
                databaseHelper.close();
                // dbHelper is cleared only after close succeeds. Once it is null, every other
                // method here returns early, so this object cannot be reopened.
                this.dbHelper = null;
            } catch (Exception e) {
                FastLogUtils.iF(TAG2, "close throws");
            }
        }
    }

    public void deleteAllFloatMenuPositions() {
        DatabaseHelper databaseHelper = this.dbHelper;
        if (databaseHelper != null) {
            try {
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                if (writableDatabase != null) {
                    // A null where clause and null arguments delete every row in the table.
                    writableDatabase.delete("float_menu_position", null, null);
                }
            } catch (SQLException e) {
                FastLogUtils.e(TAG2, "deleteAll SQLException");
            }
        }
    }

    public boolean deleteFloatMenuPositionByPkg(String packageName) {
        if (this.dbHelper == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // true means no exception was thrown, not that a row was removed. The count returned by
        // delete is ignored, so a package with no row still yields true.
        boolean deleted = true;
        try {
            this.dbHelper.getReadableDatabase().delete("float_menu_position", "app_package_name=?", new String[]{packageName});
        } catch (Exception e) {
            FastLogUtils.e(TAG2, "delete position By PkgName sql exception. ");
            deleted = false;
        }
        return deleted;
    }

    public void deleteShortcutInfo(AppRecord appRecord) {
        // A null record or an empty package name is ignored silently, without the logging that
        // insertOrUpdateShortcutInfo does.
        if (appRecord != null && !TextUtils.isEmpty(appRecord.getPackageName())) {
            DatabaseHelper databaseHelper = this.dbHelper;
            if (databaseHelper != null) {
                try {
                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    if (writableDatabase != null) {
                        writableDatabase.delete("short_cut_info", "package_name=?", new String[]{appRecord.getPackageName()});
                    }
                } catch (SQLException e) {
                    FastLogUtils.e(TAG2, "deleteShortcutInfo SQLException");
                }
            }
        }
    }

    public void insertOrUpdateFloatMenuPosition(FloatMenuPositionInfo floatMenuPositionInfo) {
        if (floatMenuPositionInfo != null) {
            // Wraps the single item so that the list method's checks and per-item handling apply
            // to it.
            List<FloatMenuPositionInfo> positions = new ArrayList<>();
            positions.add(floatMenuPositionInfo);
            insertOrUpdateFloatMenuPositions(positions);
        }
    }

    public void insertOrUpdateFloatMenuPositions(List<FloatMenuPositionInfo> list) {
        // A null helper and an empty list both log the same message and write nothing.
        if (this.dbHelper == null || CollectionUtils.isListEmpty(list)) {
            FastLogUtils.e(TAG2, "insertOrUpdateFloatViewPosition, info is empty.");
            return;
        }
        for (FloatMenuPositionInfo floatMenuPositionInfo : list) {
            // Items without a package name cannot be matched against app_package_name, so they are
            // skipped while the rest of the list is still written.
            if (TextUtils.isEmpty(floatMenuPositionInfo.getPackageName())) {
                FastLogUtils.e(TAG2, "insertOrUpdateFloatViewPosition, ignore this app item.");
            } else {
                try {
                    // Read-then-write: the existence check and the update or insert are separate
                    // calls with no surrounding transaction, so together they are not one atomic
                    // step.
                    if (isRecordExist(this.dbHelper.getReadableDatabase(), "float_menu_position", "app_package_name", floatMenuPositionInfo.getPackageName())) {
                        updateRecord(this.dbHelper.getWritableDatabase(), "float_menu_position", "app_package_name", floatMenuPositionInfo.getPackageName(), floatMenuPositionInfo.toContentValues());
                        StringBuilder sb = new StringBuilder();
                        sb.append("insertOrUpdateFloatViewPosition---update---success->");
                        sb.append(floatMenuPositionInfo.getPackageName());
                        FastLogUtils.d(TAG2, sb.toString());
                    } else {
                        insertRecord(this.dbHelper.getWritableDatabase(), "float_menu_position", floatMenuPositionInfo.toContentValues());
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("insertOrUpdateFloatViewPosition---insert---success->");
                        sb2.append(floatMenuPositionInfo.getPackageName());
                        FastLogUtils.d(TAG2, sb2.toString());
                    }
                } catch (SQLException e) {
                    // The catch is per item, so a failure on one package does not stop the
                    // remaining items.
                    FastLogUtils.e(TAG2, "insertOrUpdateFloatViewPosition SQLException");
                }
            }
        }
    }

    public void insertOrUpdateShortcutInfo(AppRecord appRecord) {
        // Unlike the list variant, a null helper returns silently without logging.
        if (this.dbHelper != null) {
            if (appRecord == null || TextUtils.isEmpty(appRecord.getPackageName())) {
                FastLogUtils.e(TAG2, "insertOrUpdateShortcutInfo, ignore this app item.");
                return;
            }
            try {
                // Same check-then-update-or-insert flow as the float menu positions, keyed by
                // package_name.
                if (isRecordExist(this.dbHelper.getReadableDatabase(), "short_cut_info", "package_name", appRecord.getPackageName())) {
                    updateRecord(this.dbHelper.getWritableDatabase(), "short_cut_info", "package_name", appRecord.getPackageName(), appRecord.toContentValues());
                    StringBuilder sb = new StringBuilder();
                    sb.append("insertOrUpdateShortcutInfo---update---success->");
                    sb.append(appRecord.getPackageName());
                    FastLogUtils.d(TAG2, sb.toString());
                } else {
                    insertRecord(this.dbHelper.getWritableDatabase(), "short_cut_info", appRecord.toContentValues());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("insertOrUpdateShortcutInfo---insert---success->");
                    sb2.append(appRecord.getPackageName());
                    FastLogUtils.d(TAG2, sb2.toString());
                }
            } catch (SQLException e) {
                FastLogUtils.e(TAG2, "insertOrUpdateShortcutInfo SQLException");
            }
        }
    }

    public List<AppRecord> queryAllShortcutInfos() {
        DatabaseHelper databaseHelper = this.dbHelper;
        if (databaseHelper == null) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            // All-null arguments select every column and every row of short_cut_info in default
            // order.
            cursor = databaseHelper.getReadableDatabase().query("short_cut_info", null, null, null, null, null, null);
            return parseShortcutInfos(cursor);
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.e(TAG2, "queryAllShortcutInfo sql exception.");
            return Collections.emptyList();
        } finally {
            // The cursor is closed here on both the success and error paths, after
            // parseShortcutInfos has copied all rows.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<FloatMenuPositionInfo> queryFloatMenuPositions(String packageName) {
        if (this.dbHelper == null) {
            return Collections.emptyList();
        }
        if (TextUtils.isEmpty(packageName)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            // This overload also takes a limit, passed as null, so every matching row is returned.
            cursor = this.dbHelper.getReadableDatabase().query("float_menu_position", null, "app_package_name=?", new String[]{packageName}, null, null, null, null);
            List<FloatMenuPositionInfo> positions = parseFloatMenuPositions(cursor);
            if (cursor != null) {
                cursor.close();
            }
            return positions;
        } catch (SQLException e) {
            FastLogUtils.e(TAG2, "getFloatMenuPosition sql exception.");
            if (cursor != null) {
                cursor.close();
            }
            return Collections.emptyList();
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            // Any other failure closes the cursor and is rethrown unchanged; only SQLException is
            // turned into an empty list.
            throw th;
        }
    }

    public AppRecord queryShortcutInfoByPkgName(String packageName) {
        List<AppRecord> list;
        // A null helper and an empty name both log the same message and return null.
        if (this.dbHelper == null || TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(TAG2, "packageName is null");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query("short_cut_info", null, "package_name=?", new String[]{packageName}, null, null, null);
            list = parseShortcutInfos(cursor);
        } catch (SQLException | IllegalStateException e) {
            FastLogUtils.e(TAG2, "queryAllShortcutInfo sql exception.");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If several rows share the package name, only the first in cursor order is returned. The
        // cursor is already closed by now, but list holds values copied out of it.
        if (!list.isEmpty()) {
            return list.get(0);
        }
        FastLogUtils.eF(TAG2, "queryShortcutInfoByPkgName: " + packageName + ", info is empty.");
        return null;
    }
}
