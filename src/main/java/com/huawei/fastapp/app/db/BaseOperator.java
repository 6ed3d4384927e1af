/*
 * Serves as the base class for the content-provider operators such as AppProcessOperator: it holds
 * the shared ContentResolver and offers insert, existence, update and delete helpers that match
 * one column by equality. Each helper catches SQLException and only logs it, so a failed write
 * looks the same as a successful one to callers. The key column is placed into the selection text
 * and the value is passed as a bound argument. Subclasses pass a content Uri plus a key column
 * name on every call.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * 数据库操作基类
 */
public class BaseOperator {

    /**
     * TAG
     */
    protected static final String TAG = "BaseOperator";

    /**
     * resolver
     */
    protected ContentResolver resolver;

    /**
     * Package-private, so only operators in this package can be built around a resolver.
     */
    BaseOperator(ContentResolver resolver) {
        this.resolver = resolver;
    }

    protected void insertRecord(Uri uri, ContentValues contentValues) {
        if (uri == null || contentValues == null) {
            return;
        }

        try {
            // The Uri returned by insert is discarded, so callers cannot learn the new row's
            // location.
            resolver.insert(uri, contentValues);
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "insertRecordInfo SQLException");
        }
    }

    /**
     * Neither the uri nor the key is checked; a failed query or a null cursor both report false.
     */
    protected boolean isRecordExist(Uri uri, String key, String value){
        Cursor cursor = null;
        boolean isExist = false;
        try {
            String[] columns = new String[] { key };
            String selection = key + "=?";
            cursor = resolver.query(uri, columns, selection,
                    new String[] { value }, null);
            // A count above zero means at least one row has that value; for example, two rows with
            // the same process name still give true.
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "isRecordInfoExist SQLException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    protected void updateRecord(Uri uri, String key, String value, ContentValues contentValues) {
        if (uri == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || contentValues == null) {
            return;
        }

        try {
            // Logs the shortcut usage column for every update; for rows that do not have that
            // column, such as process rows, the logged value is null.
            FastAppLog.debug("BaseOperator", "shortCutUsedTimes:" + contentValues.getAsString(
                "app_shortcutused_times"));
            String selection = key + "=?";
            resolver.update(uri, contentValues, selection, new String[] { value });
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "updateRecordInfo SQLException");
        }
    }
    /**
     * Empty key or value returns early so no delete runs with a blank selection that would affect
     * every row.
     */
    protected void deleteRecord(Uri uri, String key, String value) {
        if (uri == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        try {
            String selection = key + "=?";
            resolver.delete(uri, selection,
                    new String[] { value });
        } catch (SQLException sql) {
            FastAppLog.error(TAG, "deleteRecordInfo SQLException");
        }
    }
}
