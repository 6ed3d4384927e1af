package com.huawei.fastapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Thin ContentResolver wrapper for records matched on one column. SQL and security failures are
 * logged, never thrown.
 */
public class ContentOperator {

    protected static final String TAG = "BaseOperator";

    protected ContentResolver contentResolver;

    ContentOperator(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    /**
     * delete the record info
     *
     * @param uri   uri of the content provider
     * @param key   key of the record
     * @param value value of the record key
     */
    protected void deleteRecord(Uri uri, String key, String value) {
        // A missing key or value skips the call, so no delete runs without a key filter.
        if (uri == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // key goes into the selection text and must be a column name; only value is bound.
            contentResolver.delete(uri, key + "=?", new String[]{value});
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(TAG, "deleteRecordInfo SQLException");
        }
    }

    /**
     * insert the record info
     *
     * @param uri    uri of the content provider
     * @param values the ContentValues of the record
     */
    protected void insertRecord(Uri uri, ContentValues values) {
        // Empty suffix for the failure log.
        insertRecordInfo(uri, values, "");
    }

    /**
     * insert the record info exception define
     *
     * @param uri    uri of the content provider
     * @param values the ContentValues of the record
     * @param ex exception message
     */
    protected void insertRecordInfo(Uri uri, ContentValues values, String ex) {
        if (uri == null || values == null) {
            return;
        }
        try {
            contentResolver.insert(uri, values);
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(TAG, "insertRecordInfo SQLException " + ex);
        }
    }

    /**
     * determine wether the record info has been exist
     *
     * @param uri   uri of the content provider
     * @param key   key of the record
     * @param value value of the record key
     *
     * @return return true if the record info has been exist in database
     */
    protected boolean isRecordExist(Uri uri, String key, String value) {
        // Returns false for no match, a null cursor or a failed query.
        boolean append = false;
        Cursor cursor = null;
        try {
            String[] projection = {key};
            cursor = contentResolver.query(uri, projection,
                key + "=?", new String[]{value},
                null);
            if (cursor != null && cursor.getCount() > 0) {
                append = true;
            }
        } catch (SQLException | SecurityException e) {
            FastLogUtils.e("BaseOperator", "isRecordInfoExist SQLException.");
        } finally {
            // Closed on every path, including after a caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return append;
    }

    protected void updateRecord(Uri uri, String key, String value, ContentValues contentValues){
        // Passes an empty suffix for the failure log.
        updateRecordInfo(uri,key,value,contentValues,"");
    }

    /**
     * update the record info
     *
     * @param uri           uri of the content provider
     * @param key           key of the record
     * @param value         value of the record key
     * @param contentValues the new info of the record
     */
    protected void updateRecordInfo(Uri uri, String key, String value,
        ContentValues contentValues, String exceptionMessage) {
        // Nothing is updated unless every argument is present.
        if (uri == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
            || contentValues == null) {
            return;
        }
        try {

            // Logs null when app_shortcutused_times is absent from contentValues.
            FastLogUtils.d(TAG, "shortCutUsedTimes:" + contentValues
                .getAsString("app_shortcutused_times"));
            contentResolver.update(uri, contentValues, key + "=?", new String[]{value});
        } catch (SQLException | SecurityException e) {
            FastLogUtils.eF(TAG, "updateRecordInfo SQLException " + exceptionMessage);
        }
    }
}
