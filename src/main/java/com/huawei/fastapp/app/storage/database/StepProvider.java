/*
 * Keeps a step count table behind a content provider, backed by a database helper created in
 * onCreate. insert first counts all rows: on an empty table it adds a row and returns a Uri
 * carrying the new row id; otherwise it overwrites every row with the supplied values and returns
 * null. Because of this, inserts through this provider leave at most one row. delete clears the
 * whole table whatever its arguments, query serves only the one registered path, and update and
 * getType change nothing.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.huawei.fastapp.utils.LoaderLogger;

/**
 * 计步器步数的contentProvider。
 */

public class StepProvider extends ContentProvider {

    public static final String AUTHORITY = "com.huawei.fastapp.dev.provider.step";

    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "step";

    /**
     * 数据库 表字段：步数
     */
    public static final String COLUMN_STEP_COUNT = "step_count";

    /**
     * 数据库表字段 步数最后更新时间
     */
    public static final String COLUMN_UPDATE_TIME = "update_time";

    private static final String TAG = "StepProvider";
    private static final String PATH_STEP_COUNT = "step_count";
    /**
     * Shares its value with the location provider's code, but each provider has its own matcher,
     * so the codes never meet.
     */
    private static final int CODE_STEP = 1000;

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, PATH_STEP_COUNT, CODE_STEP);
    }

    /**
     * Assigned in onCreate, which the platform runs before the provider methods that use it.
     */
    private SQLiteOpenHelper dbHelper;

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        LoaderLogger.log(TAG, "delete() ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Selection and arguments are ignored; the null where clause removes every row, and the
        // deleted count is returned.
        return db.delete(StepProvider.TABLE_NAME, null, null);
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        LoaderLogger.log(TAG, "insert()");
        Uri uri1 = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Reads the whole table only to learn whether it already has a row.
        Cursor indexCursor = db.query(StepProvider.TABLE_NAME, null, null, null, null, null, null);
        int count = indexCursor.getCount();
        indexCursor.close();
        // Example: on an empty table the values are inserted and the result is the Uri with the
        // row id appended; on a table holding one row that row is updated and the result is null.
        if (count <= 0) {
            long id = db.insert(StepProvider.TABLE_NAME, null, contentValues);
            uri1 = ContentUris.withAppendedId(uri, id);
        } else {
            // A null where clause updates every row with the columns present in contentValues.
            db.update(StepProvider.TABLE_NAME, contentValues, null, null);
        }
        LoaderLogger.log(TAG, "insert(),finish");
        return uri1;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        LoaderLogger.log(TAG, "query()");
        if (CODE_STEP != URI_MATCHER.match(uri)) {
            // Any Uri other than the step_count path throws before the database is opened.
            throw new IllegalArgumentException("Uri匹配失败：" + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Unlike selection handling in delete, query passes the caller's selection, arguments and
        // sortOrder through unchanged.
        return db.query(StepProvider.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        LoaderLogger.log(TAG, "update()");
        // Nothing is written and zero rows are reported; the stored count changes only through
        // insert.
        return 0;
    }
}
