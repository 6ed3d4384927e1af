/*
 * Stores JsonBean fields in SQLite as TEXT columns holding their JSON form, and rebuilds them when
 * rows are read back. putContentValue and putStatement cast the field value to JsonBean and write
 * its toJson string. putValue parses the column text and sets a freshly built instance of the
 * field's declared type on the bean. Each failure is logged and swallowed, so a bad value never
 * stops the surrounding insert or query.
 */
package com.huawei.appgallery.jsonkit.impl.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.impl.ITypeProcess;
import com.huawei.appgallery.jsonkit.JsonKitLog;
import com.huawei.appgallery.jsonkit.api.JsonBean;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对JsonBean的转换操作
 */
public class JsonBeanProcess implements ITypeProcess {

    private static final String TAG = "JsonBeanProcess";

    /**
     * If toJson fails, nothing is bound at this index and the statement still runs.
     */
    private void bindJsonBean(SQLiteStatement sqLiteStatement, int index, JsonBean value) {
        try {
            sqLiteStatement.bindString(index, value.toJson());
        } catch (IllegalAccessException e) {
            JsonKitLog.LOG.e(TAG, "bindJsonBean toJson failed", e);
        }
    }

    private static void getJsonBeanValue(
        DataSourceBean dataSourceBean, Cursor cursor, Field field, int columnIndex) {
        try {
            String jsonStr = cursor.getString(columnIndex);
            // A null or empty column leaves the field with whatever value the bean already had.
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(jsonStr);
            // The field's declared type must be a concrete JsonBean class with an accessible
            // no-argument constructor; otherwise the instantiation or access error below is
            // logged.
            JsonBean child = (JsonBean) field.getType().newInstance();
            child.fromJson(jsonObject);
            // The field is set only after parsing fully succeeds, so any failure leaves it
            // unchanged.
            field.set(dataSourceBean, child);
        } catch (JSONException e) {
            JsonKitLog.LOG.e(TAG, "getJsonBeanValue can not paser json: ", e);
        } catch (InstantiationException e) {
            JsonKitLog.LOG.e(TAG, "getJsonBeanValue can not instance: ", e);
        } catch (ClassNotFoundException e) {
            JsonKitLog.LOG.e(TAG, "getJsonBeanValue can not find class: ", e);
        } catch (IllegalAccessException e) {
            JsonKitLog.LOG.e(TAG, "getJsonBeanValue can not access class: ", e);
        }
    }

    private void jsonBeanToContentValue(ContentValues values, String column, JsonBean value) {
        // On failure the column gets an empty string, which getJsonBeanValue later skips, leaving
        // the field unset.
        String jsonStr = "";
        try {
            jsonStr = value.toJson();
        } catch (IllegalAccessException e) {
            JsonKitLog.LOG.e(TAG, "jsonBeanToContentValue can not toJson: ", e);
        }
        values.put(column, jsonStr);
    }

    @Override
    public String getColumnType() {
        // TEXT because values are always written as JSON strings.
        return "TEXT";
    }

    @Override
    public void putContentValue(ContentValues values, String column, Object fieldValue) {
        jsonBeanToContentValue(values, column, (JsonBean) fieldValue);
    }

    @Override
    public void putStatement(SQLiteStatement sqLiteStatement, int index, Object fieldValue) {
        bindJsonBean(sqLiteStatement, index, (JsonBean) fieldValue);
    }

    @Override
    public void putValue(DataSourceBean dataSourceBean, Field field, Cursor cursor, int columnIndex) {
        getJsonBeanValue(dataSourceBean, cursor, field, columnIndex);
    }
}
