/*
 * Maps data beans to SQLite rows by reflection: each field whose name ends in an underscore is a
 * column, and its Java type picks the SQL type, the ContentValues entry, the statement binding and
 * the cursor getter. getTableScheme and getInsertSql build the create and insert SQL from those
 * fields, while beanToContentValues, createSQLiteStatement and cursorToBean move values in and
 * out. Each of them walks ReflectUtils.getAllFields in the same order and uses cutUnderline for
 * column names, so the placeholders of the insert SQL line up with the values bound for each row.
 * Lists are stored as one delimited string and JsonBean values as JSON text.
 */
package com.huawei.appgallery.foundation.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import android.util.ArrayMap;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ReflectUtils;
import com.huawei.secure.android.common.util.i;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * database utility.
 *
 */
public abstract class DataSourceUtil {

    private static final String TAG = "DataSourceUtil";

    /**
     * data type: String, corresponding sql type: TEXT
     */
    private static final String DATA_TYPE_STRING = "String";

    /**
     * data type: long, corresponding sql type: INTEGER
     */
    private static final String DATA_TYPE_LONG = "long";

    /**
     * data type: int, corresponding sql type: INTEGER
     */
    private static final String DATA_TYPE_INT = "int";

    /**
     * data type: float, corresponding sql type: REAL
     */
    private static final String DATA_TYPE_FLOAT = "float";

    /**
     * data type: boolean, corresponding sql type: INTEGER
     */
    private static final String DATA_TYPE_BOOLEAN = "boolean";

    /**
     * data type: JsonBean, corresponding sql type: TEXT
     */
    private static final String DATA_TYPE_JSON_BEAN = "JsonBean";

    /**
     * list type, join string to insert.
     */
    private static final String DELIMITER = "|###|";

    /**
     * map contains data bean filed type vs sql column type
     */
    protected static final Map<String, String> DB_TYPE_MAP = new ArrayMap<>();

    static {
        // Keys are field type simple names, so the primitive "long", "int", "float" and "boolean"
        // match, while a boxed type such as Long has the simple name "Long" and finds no entry
        // here.
        DB_TYPE_MAP.put(DATA_TYPE_STRING, "TEXT");
        DB_TYPE_MAP.put(DATA_TYPE_LONG, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_INT, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_FLOAT, "REAL");
        DB_TYPE_MAP.put(DATA_TYPE_BOOLEAN, "INTEGER");
        DB_TYPE_MAP.put(DATA_TYPE_JSON_BEAN, "TEXT");
    }

    /**
     * 获得实体对象cv
     *
     * @param bean 对象
     * @return 实体对象cv
     */
    @NonNull
    public static ContentValues beanToContentValues(DataSourceBean bean) {
        // Fields without the trailing underscore are skipped, and null values are left out of the
        // result, so an update through these values leaves those columns as they are rather than
        // clearing them.
        Field[] fields = ReflectUtils.getAllFields(bean.getClass());
        ContentValues result = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].setAccessible(true);
                String fieldName = fields[i].getName();
                if (!fieldName.endsWith("_")) {
                    continue;
                }
                Object value = fields[i].get(bean);
                if (value == null) {
                    continue;
                }
                String columnName = cutUnderline(bean, fieldName);
                if (value instanceof String) {
                    result.put(columnName, (String) value);
                } else if (value instanceof Integer) {
                    result.put(columnName, (Integer) value);
                } else if (value instanceof Long) {
                    result.put(columnName, (Long) value);
                } else if (value instanceof Float) {
                    result.put(columnName, (Float) value);
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0 to fit the INTEGER column; cursorToBean reads
                    // back true only for 1.
                    result.put(columnName, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof JsonBean) {
                    jsonBeanToContentValue(columnName, result, (JsonBean) value);
                } else if (value instanceof List) {
                    // Each element's toString is joined by DELIMITER, e.g. ["a","b"] becomes
                    // "a|###|b", which getListValue splits back into strings.
                    String listValue = TextUtils.join(DELIMITER, (Iterable<?>) value);
                    result.put(columnName, listValue);
                } else {
                    AppLogger.warnLog(TAG, "unsupport type");
                }
            } catch (IllegalAccessException e) {
                // A field that cannot be read is skipped without logging, and the other fields are
                // still copied.
                continue;
            }
        }
        return result;
    }

    /**
     * If toJson fails the column gets an empty string, which getJsonBeanValue treats as no value
     * and leaves the field unset.
     */
    private static void  jsonBeanToContentValue(String columnName, ContentValues result, JsonBean value) {
        String jsonString = "";
        try {
            jsonString = ((JsonBean) value).toJson();
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "can not toJson");
        }
        result.put(columnName, jsonString);
    }

    /**
     * Binds the JSON text at the given 1-based index and returns the index the caller continues
     * binding from.
     */
    private static int bindJsonBean(SQLiteStatement dbTemp, int i, JsonBean value) {
        int position = i;
        try {
            dbTemp.bindString(position++, ((JsonBean) value).toJson());
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "toJson failed: " + e.toString());
        }
        return position;
    }

    /**
     * 将当前数据对象转换成数据库数据
     *
     * @param bean
     *            bean
     * @param dbTemp
     *            dbTemp
     */
    public static void createSQLiteStatement(DataSourceBean bean, SQLiteStatement dbTemp) {
        // Binds one value per underscore field in field order, matching the placeholders built by
        // getInsertSql; the index starts at 1 because statement bind indexes are 1-based.
        Field[] fields = ReflectUtils.getAllFields(bean.getClass());
        int i = 1;
        for (int j = 0; j < fields.length; j++) {
            try {
                // Accessibility is changed only when the field is not already accessible, inside a
                // privileged block.
                if (!fields[j].isAccessible()) {
                    final int fieldIndex = j;
                    AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        @Override
                        public Object run() {
                            fields[fieldIndex].setAccessible(true);
                            return null;
                        }
                    });
                }
                String fieldName = fields[j].getName();
                if (!fieldName.endsWith("_")) {
                    continue;
                }
                Object value = fields[j].get(bean);
                if (value == null) {
                    // A null value still takes its slot as NULL, so later fields stay aligned with
                    // their placeholders.
                    dbTemp.bindNull(i++);
                    continue;
                }
                if (value instanceof String) {
                    dbTemp.bindString(i++, (String) value);
                    continue;
                }
                if (value instanceof Integer) {
                    // Ints are widened to long since the statement offers only bindLong for
                    // integers.
                    dbTemp.bindLong(i++, ((Integer) value).intValue());
                    continue;
                }
                if (value instanceof Long) {
                    dbTemp.bindLong(i++, (Long) value);
                    continue;
                }
                if (value instanceof Boolean) {
                    dbTemp.bindLong(i++, ((Boolean) value) ? 1L : 0L);
                    continue;
                }
                if (value instanceof JsonBean) {
                    i = bindJsonBean(dbTemp, i, (JsonBean) value);
                    continue;
                }
                if (value instanceof List) {
                    String listValue = TextUtils.join(DELIMITER, (Iterable<?>) value);
                    dbTemp.bindString(i++, listValue);
                } else if (value instanceof Float) {
                    // Float values are widened to double for bindDouble.
                    dbTemp.bindDouble(i++, (Float) value);
                } else {
                    AppLogger.warnLog(TAG, "unsupport type");
                    // Unsupported types also bind NULL so the remaining placeholders keep their
                    // positions.
                    dbTemp.bindNull(i++);
                }
            } catch (IllegalAccessException e) {
                continue;
            }
        }
    }

    /**
     * database row to bean
     *
     * @param bean  bean
     * @param cursor cursor
     */
    @SuppressWarnings("unchecked")
    public static void cursorToBean(DataSourceBean bean, Cursor cursor) {
        // The field type's simple name chooses the cursor getter; a column missing from the cursor
        // (index -1) leaves its field unchanged, so a cursor with fewer columns fills only the
        // matching fields.
        Field[] fields = ReflectUtils.getAllFields(bean.getClass());
        for (int k = 0; k < fields.length; k++) {
            try {
                fields[k].setAccessible(true);
                String fieldName = fields[k].getName();
                if (fieldName.endsWith("_")) {
                    String type = fields[k].getType().getSimpleName();
                    String fileName = cutUnderline(bean, fieldName);
                    int index = cursor.getColumnIndex(fileName);
                    if (index == -1) {
                        continue;
                    }
                    if (type.equals(DATA_TYPE_STRING)) {
                        fields[k].set(bean, cursor.getString(index));
                    } else if (type.equals(DATA_TYPE_INT)) {
                        fields[k].set(bean, cursor.getInt(index));
                    } else if (type.equals(DATA_TYPE_LONG)) {
                        fields[k].set(bean, cursor.getLong(index));
                    } else if (type.equals(DATA_TYPE_FLOAT)) {
                        fields[k].set(bean, cursor.getFloat(index));
                    } else if (type.equals(DATA_TYPE_BOOLEAN)) {
                        fields[k].set(bean, cursor.getInt(index) == 1);
                    } else if (JsonBean.class.isAssignableFrom(fields[k].getType())) {
                        // JsonBean and List are tested with isAssignableFrom because their
                        // concrete simple names vary.
                        getJsonBeanValue(bean, cursor, fields, index, k);
                    } else if (List.class.isAssignableFrom(fields[k].getType())) {
                        getListValue(bean, cursor, fields, index, k);
                    } else {
                        AppLogger.warnLog(TAG, "unsupport field type:"
                                + type + " " + fields[k].getName());
                    }
                }
            } catch (IllegalAccessException e) {
                // A failure on one field is logged and the loop goes on with the rest.
                AppLogger.warnLog(TAG, "IllegalAccessException:" + e.toString());
            }
        }
    }

    /**
     * The name changes only when the bean opts in through isFiledCutUnderline and it ends with
     * "_"; otherwise the column name equals the field name, so a RecordBean field name_ is stored
     * in column name_.
     */
    private static String cutUnderline(DataSourceBean bean, String fieldName) {
        String result = fieldName;
        if (bean.isFiledCutUnderline() && fieldName.endsWith("_")) {
            result = i.c(fieldName, 0, fieldName.length() - 1);
        }
        return result;
    }

    @NonNull
    public static String getCreateTableSql(DataSourceBean bean) {
        // The table is named by the bean's getDefaultTableName.
        return getTableScheme(bean, bean.getDefaultTableName());
    }

    @NonNull
    public static String getInsertSql(String tableName, DataSourceBean bean) {
        // Lists every underscore field whatever its type, as createSQLiteStatement binds one value
        // for each; e.g. fields name_ and count_ kept as is give "insert into T (name_,count_)
        // values (?,?) ".
        Field[] fields = ReflectUtils.getAllFields(bean.getClass());
        StringBuilder sql = new StringBuilder(255).append("insert into ").append(tableName);
        StringBuilder sqlValue = new StringBuilder(255);
        sqlValue.append(" (");
        StringBuilder sqlReplace = new StringBuilder(255);
        sqlReplace.append(" (");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String fieldName = fields[i].getName();
            if (fieldName.endsWith("_")) {
                sqlValue.append(cutUnderline(bean, fieldName)).append(",");
                sqlReplace.append("?,");
            }
        }
        // The trailing comma is removed only when at least one column was appended; with none the
        // parentheses stay empty.
        if (sqlValue.charAt(sqlValue.length() - 1) == ',') {
            sqlValue.deleteCharAt(sqlValue.length() - 1);
        }
        sqlValue.append(") ");
        if (sqlReplace.charAt(sqlReplace.length() - 1) == ',') {
            sqlReplace.deleteCharAt(sqlReplace.length() - 1);
        }
        sqlReplace.append(") ");
        sql.append(sqlValue.toString()).append("values").append(sqlReplace.toString());
        return sql.toString();
    }

    private static void getJsonBeanValue(DataSourceBean bean, Cursor cursor, Field[] fields, int index, int k)
            throws IllegalAccessException {
        String errorMessage = "can not find class";
        try {
            // A null or empty string leaves the field as it is; otherwise the field's type is
            // instantiated through its no-arg constructor and filled from the parsed JSON.
            String jsonDataString = cursor.getString(index);
            if (!TextUtils.isEmpty(jsonDataString)) {
                JSONObject jsonData = new JSONObject(jsonDataString);
                //noinspection unchecked
                Class<? extends JsonBean> classType =
                        (Class<? extends JsonBean>) fields[k].getType();
                JsonBean value = classType.newInstance();
                value.fromJson(jsonData);
                fields[k].set(bean, value);
            }
            return;
        } catch (JSONException e) {
            errorMessage = "can not paser json";
        } catch (InstantiationException e) {
            errorMessage = "can not instance ";
        } catch (ClassNotFoundException e) {
            /* keeps the default message */
        }
        // JSON, instantiation and class lookup failures are logged and leave the field unset,
        // while IllegalAccessException reaches cursorToBean's handler.
        AppLogger.warnLog(TAG, errorMessage);
    }

    /**
     * The stored string is split with Pattern.quote because "|" is alternation in a regex;
     * Arrays.asList yields a fixed-size list of strings, and a null or empty string leaves the
     * field unchanged.
     */
    private static void getListValue(DataSourceBean bean, Cursor cursor, Field[] fields, int index, int k) {
        try {
            String listDataString = cursor.getString(index);
            if (!TextUtils.isEmpty(listDataString)) {
                @SuppressWarnings("unchecked")
                List<String> listValue =
                        Arrays.asList(listDataString.split(Pattern.quote(DELIMITER)));
                fields[k].set(bean, listValue);
            }
        } catch (IllegalAccessException e) {
            AppLogger.warnLog(TAG, "get list value illegal option");
        }
    }

    /**
     * Fields whose type is neither in DB_TYPE_MAP nor a JsonBean or List get no column; e.g. a
     * String name_ and an int count_ yield "create table T ( _id INTEGER primary key autoincrement
     * , name_ TEXT , count_ INTEGER ) ".
     */
    private static String getTableScheme(DataSourceBean bean, String tableName) {
        Field[] fields = ReflectUtils.getAllFields(bean.getClass());
        StringBuilder table = new StringBuilder();
        table.append("create table ");
        table.append(tableName);
        table.append(" ( ");
        // The _id autoincrement key always comes first, so each later column is prefixed with " ,
        // ".
        table.append("_id INTEGER primary key autoincrement ");
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            String fieldName = fields[i].getName();
            if (fieldName.endsWith("_")) {
                String type = fields[i].getType().getSimpleName();
                String sqlType = DB_TYPE_MAP.get(type);
                if (sqlType == null && JsonBean.class.isAssignableFrom(fields[i].getType())) {
                    sqlType = DB_TYPE_MAP.get(DATA_TYPE_JSON_BEAN);
                }
                if (sqlType == null && List.class.isAssignableFrom(fields[i].getType())) {
                    sqlType = DB_TYPE_MAP.get(DATA_TYPE_STRING);
                }
                if (sqlType != null) {
                    String columnName = cutUnderline(bean, fieldName);
                    table.append(" , ");
                    table.append(columnName);
                    table.append(" ");
                    table.append(sqlType);
                }
            }
        }
        table.append(" ) ");
        return table.toString();
    }
}
