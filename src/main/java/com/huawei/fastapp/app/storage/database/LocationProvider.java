/*
 * Exposes one SQLite table of location records through the Android content-provider interface,
 * using a database helper created in onCreate. insert works as an upsert keyed by the location
 * type column: it counts rows with the incoming type, then either adds a row or overwrites the
 * matching ones. query serves only the single path registered with the matcher and throws for any
 * other Uri. delete applies the caller's selection to the table, while update and getType change
 * nothing.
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
 * 位置信息的contentProvider
 */
public class LocationProvider extends ContentProvider {
    /**
     * Authority under which both the matcher path and CONTENT_URI are registered.
     */
    public static final String AUTHORITY = "com.huawei.fastapp.dev.provider.location";
    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "location";

    /**
     * 数据库字段 应用进程id
     */
    public static final String COLUMN_PROCESS_ID = "process_id";

    /**
     * 数据库字段 应用包名
     */
    public static final String COLUMN_PACKAGE_NAME = "package_name";

    /**
     * 数据库字段 状态
     */
    public static final String COLUMN_STATE = "location_state";

    /**
     * 数据库字段 位置类型
     */
    public static final String COLUMN_TYPE = "location_type";

    /**
     * 数据库字段 步数
     */
    public static final String COLUMN_STEP_COUNT = "location_step_count";

    /**
     * 数据库字段 开始时间
     */
    public static final String COLUMN_START_TIME = "location_start_time";

    /**
     * 数据库字段 结束时间
     */
    public static final String COLUMN_END_TIME = "location_end_time";

    /**
     * 数据库字段 结束后返回的结果
     */
    public static final String COLUMN_RESULT = "location_result";

    private static final String TAG = "LocationProvider";
    private static final String PATH_CURRENT = "location_current";
    private static final int CODE_LOCATION = 1000;

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /**
     * With NO_MATCH as the root code, an unknown Uri yields -1, so query's comparison against
     * CODE_LOCATION fails.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, PATH_CURRENT, CODE_LOCATION);
    }

    /**
     * Assigned in onCreate, which the platform runs before the other provider methods that read
     * it.
     */
    private SQLiteOpenHelper dbHelper;

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        LoaderLogger.log(TAG, "delete() ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The Uri is not consulted; a null selection removes every row, and the result is the
        // number of rows deleted.
        return db.delete(LocationProvider.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        // contentValues is dereferenced here and below, so a null argument throws
        // NullPointerException.
        LoaderLogger.log(TAG, "insert(),state: " + contentValues.getAsInteger(COLUMN_STATE));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Selects rows whose type equals the incoming type; the cursor is used only for its row
        // count and is closed straight after.
        Cursor indexCursor = db.query(LocationProvider.TABLE_NAME, null, LocationProvider.COLUMN_TYPE + "=?", new
                String[] {contentValues.getAsString(LocationProvider.COLUMN_TYPE)}, null, null, null);
        int count = indexCursor.getCount();
        indexCursor.close();
        Uri uri1;
        // Example: the first insert with type 1 appends a row and returns the Uri with the new row
        // id appended; a second insert with type 1 updates that row and returns null.
        if (count <= 0) {
            long id = db.insert(LocationProvider.TABLE_NAME, null, contentValues);
            uri1 = ContentUris.withAppendedId(uri, id);
        } else {
            // Every row with the same type receives all columns present in contentValues.
            db.update(LocationProvider.TABLE_NAME, contentValues,
                    LocationProvider.COLUMN_TYPE + "=?", new String[] {contentValues.getAsString(
                            LocationProvider.COLUMN_TYPE)});
            uri1 = null;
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
        // Any Uri other than the registered location_current path is rejected before the database
        // is touched.
        if (CODE_LOCATION != URI_MATCHER.match(uri)) {
            throw new IllegalArgumentException("Uri match fail：" + uri);
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // sortOrder is not passed on, so rows come back in the order SQLite produces.
        return db.query(LocationProvider.TABLE_NAME, projection, selection, selectionArgs, null, null, null);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        LoaderLogger.log(TAG, "update()");
        // Nothing is written and zero rows are reported; records are changed through insert
        // instead.
        return 0;
    }
}
