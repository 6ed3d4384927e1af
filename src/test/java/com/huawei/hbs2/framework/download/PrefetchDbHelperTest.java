/*
 * Checks the prefetch table's 200-row cap. Two hundred rows get increasing timestamps, the update
 * then touches only the first, and one more row is inserted. The table must stay at 200 rows, keep
 * the touched first row and the new one, and lose the second row.
 */
package com.huawei.hbs2.framework.download;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The prefetch table keeps at most 200 packages: inserting more drops the least recently written one, and an update
 * refreshes a row's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefetchDbHelperTest {

    /**
     * Writes only the package name and timestamp; the helper fills any other columns.
     */
    private static void insert(SQLiteDatabase db, String pkg, String time) {
        ContentValues values = new ContentValues();
        values.put(PrefetchDbHelper.COLUMN_PACKAGE_NAME, pkg);
        values.put(PrefetchDbHelper.COLUMN_TIMESTAMP, time);
        db.insert(PrefetchDbHelper.TABLE_PREFETCH, null, values);
    }

    private static long count(SQLiteDatabase db, String pkg) {
        return DatabaseUtils.queryNumEntries(db, PrefetchDbHelper.TABLE_PREFETCH,
                PrefetchDbHelper.COLUMN_PACKAGE_NAME + "=?", new String[] {pkg});
    }

    @Test
    public void evictsOldestRowBeyondTwoHundred() {
        PrefetchDbHelper helper = new PrefetchDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getDatabase();
        for (int i = 0; i < 200; i++) {
            // Minutes come from i / 60 and seconds from i % 60: i = 0 gives 00:00:00, i = 61 gives
            // 00:01:01, and i = 199 gives 00:03:19, so the strings sort in insert order.
            insert(db, "p" + i, String.format("2020-01-01 00:%02d:%02d", i / 60, i % 60));
        }
        ContentValues touch = new ContentValues();
        touch.put(PrefetchDbHelper.COLUMN_ANALYZE_TIMES, 1);
        // Only the analyze count is changed, and no timestamp is set; the test still expects p0 to
        // survive, so the helper itself must move the row's time forward.
        db.update(PrefetchDbHelper.TABLE_PREFETCH, touch, PrefetchDbHelper.COLUMN_PACKAGE_NAME + "=?",
                new String[] {"p0"});

        // This 201st row pushes the table over the cap.
        insert(db, "new", "2020-01-02 00:00:00");
        assertEquals(200, DatabaseUtils.queryNumEntries(db, PrefetchDbHelper.TABLE_PREFETCH));
        assertEquals(1, count(db, "p0"));
        // Once p0 is refreshed, p1 holds the earliest time and is the row dropped.
        assertEquals(0, count(db, "p1"));
        assertEquals(1, count(db, "new"));
        helper.closeDatabase();
    }
}
