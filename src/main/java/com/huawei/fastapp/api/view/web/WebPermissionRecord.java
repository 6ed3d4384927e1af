/*
 * Stores which web resources have been granted for each page url, one row per url, in the database
 * opened through WebPermissionDatabaseHelper. saveRecord upserts a row by first checking whether
 * the url already has one. loadPermissions turns a row's flag columns back into PermissionRequest
 * resource strings. Each call opens the database and closes it before returning, and SQL failures
 * are logged and swallowed, so a failed read looks like no stored grants.
 */
package com.huawei.fastapp.api.view.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.StreamUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Web page permission persistence class
 *
 */
public class WebPermissionRecord {
    private static final String TAG = "WebPermissionRecord";

    /**
     * Each record gets its own helper, so the database file is chosen by the name given to the
     * constructor.
     */
    private WebPermissionDatabaseHelper dbHelper;

    WebPermissionRecord(@NonNull Context context, @NonNull String fastAppName) {
        dbHelper = new WebPermissionDatabaseHelper(context, fastAppName);
    }


    /**
     * Perform insert/update database
     * @param url Page domain name
     * @param webPermissionSet Webpage permission set
     */
    public void saveRecord(@NonNull String url, @NonNull Set<String> webPermissionSet) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db == null) {
                return;
            }
            // Only columns for resources in the set are written; on insert the others take the
            // default 0, and on update they keep whatever was stored. For {video, audio} the row
            // gets video=1 and audio=1, while midi and midi_id are left untouched.
            ContentValues cv = toContentValues(webPermissionSet);
            cv.put(WebPermissionDatabaseHelper.URL_HOST_COLUMN, url);
            // Checked on the same open handle before it is closed, so the existence test and the
            // write see the same database.
            boolean storedUrl = recordExists(db, url);
            if (storedUrl) {
                int updateRes = db.update(WebPermissionDatabaseHelper.TABLE_NAME,
                                          cv,
                                          WebPermissionDatabaseHelper.URL_HOST_COLUMN + " = ? ",
                                          new String[] {url});
                FastAppLog.info(TAG, "update record, res:" + updateRes);
            } else {
                long insertRes = db.insert(WebPermissionDatabaseHelper.TABLE_NAME,
                                           null,
                                           cv);
                FastAppLog.info(TAG, "insert record, res:" + insertRes);
            }
        } catch (SQLException ex) {
            FastAppLog.warn(TAG, "save web permission failed.");
        } finally {
            // Runs in finally so the handle is released after success or failure.
            closeQuietly(db);
        }
    }

    /**
     * Query the permission records of this web page domain name
     * @param url Page domain name
     * @return WebView Permission to Store
     */
    @NonNull
    public Set<String> loadPermissions(@NonNull String url) {
        // Returned as a new mutable set that callers add to; it is empty when the database is
        // unavailable, the url has no row or the query fails.
        Set<String> permissionSet = new HashSet<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            if (db == null) {
                return permissionSet;
            }
            cursor = db.query(WebPermissionDatabaseHelper.TABLE_NAME,
                              null,
                              WebPermissionDatabaseHelper.URL_HOST_COLUMN + " = ? ",
                              new String[] {url},
                              null,
                              null,
                              null);
            // Only the first matching row is read.
            if (cursor != null && cursor.getCount() > 0) {
                addPermissionsFromCursor(cursor, permissionSet);
            }
        } catch (SQLException ex) {
            FastAppLog.error(TAG, "recordExist SQLException.");
        } finally {
            StreamUtils.closeQuietly(cursor);
            closeQuietly(db);
        }
        return permissionSet;
    }

    /**
     * A flag adds its resource only when its column is found at an index above 0 and holds exactly
     * 1; the default 0 adds nothing.
     */
    private void addPermissionsFromCursor(@NonNull Cursor cursor, @NonNull Set<String> permissionSet) {
        cursor.moveToFirst();

        int videoIndex = cursor.getColumnIndex(WebPermissionDatabaseHelper.VIDEO_COLUMN);
        if (videoIndex > 0 && cursor.getInt(videoIndex) == 1) {
            permissionSet.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        }

        int audioIndex = cursor.getColumnIndex(WebPermissionDatabaseHelper.AUDIO_COLUMN);
        if (audioIndex > 0 && cursor.getInt(audioIndex) == 1) {
            permissionSet.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        }

        int midiIndex = cursor.getColumnIndex(WebPermissionDatabaseHelper.MIDI_COLUMN);
        if (midiIndex > 0 && cursor.getInt(midiIndex) == 1) {
            permissionSet.add(PermissionRequest.RESOURCE_MIDI_SYSEX);
        }

        int midiIdIndex = cursor.getColumnIndex(WebPermissionDatabaseHelper.MIDI_ID_COLUMN);
        if (midiIdIndex > 0 && cursor.getInt(midiIdIndex) == 1) {
            permissionSet.add(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        }
    }

    /**
     * Expects an open database from the caller and leaves it open; only the cursor is closed here.
     * A query failure is logged and reported as no row, which makes saveRecord insert.
     */
    private boolean recordExists(@NonNull SQLiteDatabase db, @NonNull String url) {
        boolean urlExists = false;
        Cursor cursor = null;
        try {
            cursor = db.query(WebPermissionDatabaseHelper.TABLE_NAME,
                              null,
                              WebPermissionDatabaseHelper.URL_HOST_COLUMN + " = ? ",
                              new String[] {url},
                              null,
                              null,
                              null);
            if (cursor != null && cursor.getCount() > 0) {
                urlExists = true;
            }
        } catch (SQLException ex) {
            FastAppLog.error(TAG, "recordExist SQLException.");
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return urlExists;
    }

    /**
     * Resource strings outside the four handled ones are ignored, so an empty or unrelated set
     * gives empty values.
     */
    private static ContentValues toContentValues(@NonNull Set<String> webPermissionSet) {
        ContentValues cv = new ContentValues();
        for (String permission : webPermissionSet) {
            switch (permission) {
                case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                    cv.put(WebPermissionDatabaseHelper.VIDEO_COLUMN, WebPermissionDatabaseHelper.SCHEMA_VERSION);
                    break;
                case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                    cv.put(WebPermissionDatabaseHelper.AUDIO_COLUMN, WebPermissionDatabaseHelper.SCHEMA_VERSION);
                    break;
                case PermissionRequest.RESOURCE_MIDI_SYSEX:
                    cv.put(WebPermissionDatabaseHelper.MIDI_COLUMN, WebPermissionDatabaseHelper.SCHEMA_VERSION);
                    break;
                case PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID:
                    cv.put(WebPermissionDatabaseHelper.MIDI_ID_COLUMN, WebPermissionDatabaseHelper.SCHEMA_VERSION);
                    break;
                default:
                    break;
            }
        }
        return cv;
    }

    /**
     * Skips null and already-closed handles, so it can run in finally after an early failure.
     */
    private static void closeQuietly(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
