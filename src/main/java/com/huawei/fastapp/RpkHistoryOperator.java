/*
 * Reads, writes and prunes rows of the RPK process-history table through a ContentResolver, using
 * helpers inherited from ContentOperator. queryAll loads the whole table sorted by last use time,
 * oldest first, and parseCursor turns each row into an RpkRecord. queryByPkgName and deleteExpired
 * filter that list in memory. Existence checks, updates and deletes find rows by their
 * rpk_last_use_time value, not by package name. The write methods and queryAll are synchronized on
 * the instance.
 */
package com.huawei.fastapp;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RpkHistoryOperator extends ContentOperator {
    /**
     * Age limit in milliseconds, compared against start minus a record's last use time.
     */
    private static final long HISTORY_EXPIRE_MS = 889032704L;

    private static final String TAG68 = "RpkHistoryOperator";

    RpkHistoryOperator(ContentResolver contentResolver) {
        super(contentResolver);
    }

    private List<RpkRecord> parseCursor(Cursor cursor) {
        List<RpkRecord> result = new ArrayList<>();
        // A null or empty cursor yields an empty mutable list and an error log.
        if (cursor == null || cursor.getCount() <= 0) {
            FastLogUtils.e(TAG68, "iteratorRpkHistoryCursor the cursor is empty");
            return result;
        }
        int pkgIndex = cursor.getColumnIndex("rpk_package_name");
        int lastUseTimeIndex = cursor.getColumnIndex("rpk_last_use_time");
        int nameIndex = cursor.getColumnIndex("rpk_name");
        int isDeletedIndex = cursor.getColumnIndex("rpk_isdeleted");

        while (cursor.moveToNext()) {
            RpkRecord recordInfo = new RpkRecord();
            recordInfo.setName(cursor.getString(nameIndex));
            recordInfo.setLastUseTime(cursor.getLong(lastUseTimeIndex));
            recordInfo.setPackageName(cursor.getString(pkgIndex));
            // Only the stored value 1 counts as deleted; every other value maps to false.
            recordInfo.setDeleted(cursor.getInt(isDeletedIndex) == 1);
            result.add(recordInfo);
        }
        return result;
    }

    /**
     * start must come from the same millisecond clock as the stored last use times.
     */
    public void deleteExpired(long start) {
        List<RpkRecord> allRpkItems = queryAll();
        if (allRpkItems == null || allRpkItems.isEmpty()) {
            FastLogUtils.d(TAG68, "deleteAppProcessItemByPkgName, info is empty.");
            return;
        }

        for (RpkRecord item : allRpkItems) {
            long lastUseTime = item.getLastUseTime();
            long timeDiff = start - lastUseTime;
            // The comparison is strict, so a record exactly at the limit is kept: start =
            // lastUseTime + HISTORY_EXPIRE_MS gives timeDiff equal to the limit, which is not
            // greater.
            if (timeDiff > HISTORY_EXPIRE_MS) {
                // The row is located by its last use time value, not by package name.
                deleteRecord(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI,
                        "rpk_last_use_time", lastUseTime + "");
            }
        }
    }

    synchronized void insertOrUpdateAll(List<RpkRecord> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            FastLogUtils.e(TAG68, "insertOrUpdateRpkHistoryItem, info is empty.");
            return;
        }
        for (RpkRecord recordInfo : infoList) {
            // Records with an empty package name are skipped, and the rest of the list is still
            // processed.
            if (TextUtils.isEmpty(recordInfo.getPackageName())) {
                FastLogUtils.e(TAG68, "insertOrUpdateAppProcessInfo, ignore this app item.");
                continue;
            }
            // When a row with the same last use time exists, that row is overwritten with this
            // record's values; otherwise a new row is inserted.
            boolean exist = isRecordExist(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI,
                    "rpk_last_use_time", recordInfo.getLastUseTime() + "");
            if (exist) {
                updateRecord(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI,
                        "rpk_last_use_time", recordInfo.getLastUseTime() + "", recordInfo.toContentValues());
            } else {
                insertRecord(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI, recordInfo.toContentValues());
            }
        }
    }

    synchronized void insertOrUpdate(RpkRecord info) {
        if (info == null) {
            FastLogUtils.e(TAG68, "insertOrUpdateRpkHistoryItem, info is empty.");
            return;
        }
        // Always inserts; unlike insertOrUpdateAll, no existence check is made.
        insertRecord(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI, info.toContentValues());
    }

    public List<RpkRecord> queryByPkgName(String pkgName) {
        List<RpkRecord> result = new ArrayList<>();

        // An empty name returns an empty list without touching the database.
        if (TextUtils.isEmpty(pkgName)) {
            return result;
        }

        List<RpkRecord> allRpkItems = queryAll();
        if ((allRpkItems == null) || allRpkItems.isEmpty()) {
            FastLogUtils.d(TAG68, "queryAppProcessItemByPkgName, info is empty.");
            return result;
        }

        for (RpkRecord item : allRpkItems) {
            // Exact, case-sensitive match; matches keep the oldest-first order from queryAll.
            if (!TextUtils.isEmpty(item.getPackageName()) && item.getPackageName().equals(pkgName)) {
                result.add(item);
            }
        }
        return result;
    }

    synchronized List<RpkRecord> queryAll() {
        // On SQLException this immutable empty list is returned; otherwise the result is the
        // mutable ArrayList from parseCursor.
        List<RpkRecord> result = Collections.emptyList();

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI,
                    null, null, null, "rpk_last_use_time ASC");
            result = parseCursor(cursor);
        } catch (SQLException exception) {
            FastLogUtils.e(TAG68, "queryAppProcessInfo sql exception. " + exception.toString());
        } finally {
            // The cursor is closed in finally, so it is released even when parsing throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
