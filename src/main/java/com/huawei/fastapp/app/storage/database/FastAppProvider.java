/*
 * Serves four SQLite tables through a content provider, routing each URI by its path: a table name
 * alone, or a table name followed by a numeric row id. A match code carries both parts, the table
 * index 0 to 3 plus ID_BASE when an id follows, so match % ID_BASE picks the name from tableNames
 * and match >= ID_BASE adds an id clause. onCreate builds the DatabaseHelper the other calls
 * share. delete, insert, query and update each report the calling package to DfxHistoryReporter,
 * reject an unmatched URI with IllegalArgumentException, then run the statement. delete notifies
 * observers unconditionally; insert and update notify only when a row was written.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.DfxHistoryReporter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.List;

public class FastAppProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    /**
     * These codes double as indices into tableNames, so their values must follow the array order.
     */
    private static final int CODE_INSTALLED_APP = 0;
    private static final int CODE_PROCESS_INFO = 1;
    private static final int CODE_HISTORY = 2;
    private static final int CODE_CARD = 3;

    /**
     * Must exceed the largest table index so that modulo and comparison recover both parts of a
     * code.
     */
    private static final int ID_BASE = 10;

    /**
     * For example CODE_HISTORY_ID is 12, and 12 % 10 = 2 selects rpk_process_history.
     */
    private static final int CODE_INSTALLED_APP_ID = CODE_INSTALLED_APP + ID_BASE;
    private static final int CODE_PROCESS_INFO_ID = CODE_PROCESS_INFO + ID_BASE;
    private static final int CODE_HISTORY_ID = CODE_HISTORY + ID_BASE;
    private static final int CODE_CARD_ID = CODE_CARD + ID_BASE;

    private static final String[] tableNames = {
            "installed_app_info",
            "app_process_info",
            "rpk_process_history",
            "card_info"};

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_INSTALLED_APP], CODE_INSTALLED_APP);
        // The # pattern matches only a digit segment, so .../installed_app_info/5 yields code 10
        // while a non-numeric suffix yields no match.
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_INSTALLED_APP] + "/#", CODE_INSTALLED_APP_ID);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_PROCESS_INFO], CODE_PROCESS_INFO);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_PROCESS_INFO] + "/#", CODE_PROCESS_INFO_ID);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_HISTORY], CODE_HISTORY);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_HISTORY] + "/#", CODE_HISTORY_ID);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_CARD], CODE_CARD);
        uriMatcher.addURI(AppDatabaseContract.AUTHORITY,
                tableNames[CODE_CARD] + "/#", CODE_CARD_ID);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs){
        // Reporting runs before the URI is checked, so rejected calls are reported too.
        if(getContext() != null) {
            DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                    getCallingPackage(),
                    "oldCreate",
                    "",0);
        }

        IllegalArgumentException exception = null;
        int deleteCount = 0;
        int match = uriMatcher.match(uri);
        // UriMatcher.NO_MATCH is -1, the value given to the matcher's constructor.
        if (-1 == match) {
            exception = new IllegalArgumentException("Unknown URL");
        }
        if (exception != null) {
            throw exception;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = tableNames[match % ID_BASE];
        ContentResolver cr = getContext().getContentResolver();
        String where = selection;
        String[] whereArgs = selectionArgs;
        if (match >= ID_BASE) {
            StringBuilder whereBuilder = new StringBuilder();
            if (selection != null && selection.length() > 0) {
                whereBuilder.append("( ").append(selection).append(" ) AND ");
            }
            where = whereBuilder.append("rowid = ?").toString();
            // The id is bound as an extra argument rather than spliced in: selection "a = ?" with
            // args ["x"] on .../card_info/7 becomes "( a = ? ) AND rowid = ?" with args ["x",
            // "7"]; with no args, a one-slot array holds just the id.
            whereArgs = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            whereArgs[whereArgs.length - 1] = uri.getPathSegments().get(1);
        }
        deleteCount = db.delete(table, where, whereArgs);
        // Observers are notified even when no row was deleted.
        cr.notifyChange(uri, null);
        return deleteCount;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if(getContext() != null) {
            DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                    getCallingPackage(),
                    "oldCreate",
                    "",0);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        IllegalArgumentException exception = null;
        if (-1 == match) {
            exception = new IllegalArgumentException("Unknown URL");
        }
        if (exception != null) {
            throw exception;
        }
        // An id URI maps to the same table as its base; the id itself plays no part in the insert.
        String table = tableNames[match % ID_BASE];
        long rowId = db.insert(table, null, values);
        Uri returnUri = null;
        // SQLiteDatabase.insert returns -1 on failure, which leaves returnUri null and skips the
        // notification.
        if (rowId > 0) {
            returnUri = ContentUris.withAppendedId(uri, rowId);
        }
        if (returnUri != null) {
            getContext().getContentResolver().notifyChange(returnUri, null);
        }
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper opens or creates the database lazily on the
        // first getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if(getContext() != null) {
            DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                    getCallingPackage(),
                    "oldCreate",
                    "",0);
        }

        int match = uriMatcher.match(uri);
        IllegalArgumentException exception = null;
        if (-1 ==match) {
            exception = new IllegalArgumentException("Unknown URL");
        }
        if (exception != null) {
            throw exception;
        }
        String table = tableNames[match % ID_BASE];

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuilder whereBuilder = new StringBuilder();
        // Unlike delete, the id is spliced into the SQL text as _id; the # pattern admits only
        // digits there.
        if (match >= ID_BASE) {
            List<String> segments = uri.getPathSegments();
            String id = segments.get(1);
            whereBuilder.append("_id = ");
            whereBuilder.append(id);
        }
        // For .../installed_app_info/4 with selection "app_name = ?" the clause becomes "_id = 4
        // AND (app_name = ?)" and selectionArgs pass through unchanged; an empty builder yields an
        // empty string, which the query treats as no WHERE clause.
        if (selection!= null && selection.length() > 0) {
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" AND ");
            }
            whereBuilder.append('(');
            whereBuilder.append(selection);
            whereBuilder.append(')');
        }
        Cursor cursor = db.query(table, projection, whereBuilder.toString(),
                selectionArgs, null, null, sortOrder, null);
        // Registers the cursor on the request URI so notifyChange from the write methods reaches
        // whoever observes it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs){
        if(getContext() != null) {
            DfxHistoryReporter.reportHistory(getContext().getApplicationContext(),
                    getCallingPackage(),
                    "oldCreate",
                    "",0);
        }
        IllegalArgumentException exception = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updateCount = 0;
        int match = uriMatcher.match(uri);
        if (-1 == match) {
            exception = new IllegalArgumentException("Unknown URL");
        }
        if (exception != null) {
            throw exception;
        }
        String where = selection;
        if (match >= ID_BASE) {
            StringBuilder whereBuilder = new StringBuilder();
            if (selection != null && selection.length() > 0) {
                whereBuilder.append("( ").append(selection).append(" ) AND ");
            }
            List<String> segments = uri.getPathSegments();
            String id = segments.get(1);
            where = whereBuilder.append("_id = ").append(id).toString();
        }
        String table = tableNames[match % ID_BASE];
        updateCount = db.update(table, values, where, selectionArgs);
        // Observers hear about an update only when at least one row changed.
        if (updateCount > 0) {
            FastLogUtils.d("cr.notifyChange");
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updateCount;
    }
}
