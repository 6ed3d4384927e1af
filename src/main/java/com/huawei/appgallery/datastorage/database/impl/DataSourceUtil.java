/*
 * Maps DataSourceBean subclasses to SQLite by reflection. Each field carrying EnableDatabase
 * becomes a column named after the field. getTypeProcess picks an ITypeProcess for that field,
 * which gives the column type and moves the value into ContentValues or a bound statement, or back
 * from a Cursor. Every per-field method saves the field's accessibility flag, forces access, and
 * restores the flag afterwards. getInsertSql and createSQLiteStatement walk the same field array
 * with the same skip rule, so placeholders line up with columns as long as both resolve the same
 * processes.
 */
package com.huawei.appgallery.datastorage.database.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.datastorage.database.DataSourceBean;
import com.huawei.appgallery.datastorage.database.EnableDatabase;
import com.huawei.appgallery.datastorage.database.impl.process.DefaultProcess;
import com.huawei.appgallery.datastorage.database.impl.process.TypeProcessManager;
import com.huawei.appgallery.datastorage.internal.DataStorageLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class DataSourceUtil
{
    private static final String TAG = "DataSourceUtil";
    
    @NonNull
    public static ContentValues beanToContentValues(DataSourceBean dataSourceBean)
    {
        // Fields are handled in the order ReflectAPI.getDeclaredFields returns them, and the
        // column name is the raw field name.
        Field[] fields = ReflectAPI.getDeclaredFields(dataSourceBean.getClass());
        ContentValues contentValues = new ContentValues();
        for (Field field : fields)
        {
            boolean access = field.isAccessible();
            try
            {
                field.setAccessible(true);
                String columnName = field.getName();
                if (field.isAnnotationPresent(EnableDatabase.class))
                {
                    Object obj = field.get(dataSourceBean);
                    // A null value is skipped, not written as NULL, so the column is simply absent
                    // from the ContentValues. On insert it then takes its default, and on update
                    // it keeps its stored value.
                    if (obj == null)
                    {
                        continue;
                    }
                    // A field whose type has no process is silently left out of the result.
                    ITypeProcess iTypeProcess = getTypeProcess(field);
                    if (iTypeProcess != null)
                    {
                       iTypeProcess.putContentValue(contentValues, columnName, obj);
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                DataStorageLog.LOG.e(TAG, "beanToContentValues IllegalAccessException", e);
            }
            catch (Throwable e)
            {
                DataStorageLog.LOG.e(TAG, "beanToContentValues Exception", e);
            }
            finally
            {
                // Restores the flag saved before the try, even after an exception, so the Field
                // object is left as it was found.
                field.setAccessible(access);
            }
        }
        return contentValues;
    }
    
    /**
     * Binds each annotated field that has a process to the next placeholder, in field order. The
     * statement's columns must follow that same order, as the SQL from getInsertSql does.
     */
    public static void createSQLiteStatement(DataSourceBean dataSourceBean, SQLiteStatement statement)
    {
        Field[] fields = ReflectAPI.getDeclaredFields(dataSourceBean.getClass());
        int index = 1; // 1是该statement占位符的开始位置
        for (Field field : fields)
        {
            boolean access = field.isAccessible();
            try
            {
                field.setAccessible(true);
                if (field.isAnnotationPresent(EnableDatabase.class))
                {
                    Object obj = field.get(dataSourceBean);
                    
                    ITypeProcess iTypeProcess = getTypeProcess(field);
                    if (iTypeProcess != null)
                    {
                        // Unlike beanToContentValues, null is bound rather than skipped, so every
                        // later value stays on its own placeholder. For example, with fields a, b
                        // and c where b is null, a binds at 1, NULL at 2 and c at 3.
                        if (obj == null)
                        {
                            statement.bindNull(index++);
                        }
                        else
                        {
                            iTypeProcess.putStatement(statement, index++, obj);
                        }
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                DataStorageLog.LOG.e(TAG, "createSQLiteStatement IllegalAccessException", e);
            }
            catch (Throwable e)
            {
                DataStorageLog.LOG.e(TAG, "createSQLiteStatement Exception", e);
            }
            finally
            {
                field.setAccessible(access);
            }
        }
    }
    
    @Nullable
    public static DataSourceBean createTableInstance(Class<? extends DataSourceBean> tableClazz)
    {
        Constructor<?> constructor = null;
        boolean access = false;
        try
        {
            constructor = tableClazz.getDeclaredConstructor();
            access = constructor.isAccessible();
        }
        catch (NoSuchMethodException e)
        {
            DataStorageLog.LOG.e(TAG, "table failed:NoSuchMethodException");
        }
        DataSourceBean dsBean = null;
        if (constructor != null)
        {
            try
            {
                constructor.setAccessible(true);
                dsBean = (DataSourceBean)constructor.newInstance();
            }
            catch (IllegalAccessException e)
            {
                DataStorageLog.LOG.e(TAG, "table failed:IllegalAccessException");
            }
            catch (InstantiationException e)
            {
                DataStorageLog.LOG.e(TAG, "table failed:InstantiationException");
            }
            catch (InvocationTargetException e)
            {
                DataStorageLog.LOG.e(TAG, "table failed:InvocationTargetException");
            }
            finally
            {
                // Puts back the accessibility read before the call, so the constructor is not left
                // open.
                constructor.setAccessible(access);
            }
        }
        return dsBean;
    }
    
    /**
     * Columns are looked up by field name. Fields with no matching cursor column (index -1) or
     * with no process keep whatever value the bean already had.
     */
    public static void cursorToBean(DataSourceBean dataSourceBean, Cursor c)
    {
        Field[] fields = ReflectAPI.getDeclaredFields(dataSourceBean.getClass());
        for (Field field : fields)
        {
            boolean access = field.isAccessible();
            try
            {
                field.setAccessible(true);
                String columnName = field.getName();
                if (field.isAnnotationPresent(EnableDatabase.class))
                {
                    int column = c.getColumnIndex(columnName);
                    if (column != -1)
                    {
                        ITypeProcess iTypeProcess = getTypeProcess(field);
                        if (iTypeProcess != null)
                        {
                            iTypeProcess.putValue(dataSourceBean, field, c, column);
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                DataStorageLog.LOG.e(TAG, "cursorToBean Exception", e);
            }
            finally
            {
                field.setAccessible(access);
            }
        }
    }
    
    @NonNull
    public static String getCreateTableSql(DataSourceBean bean)
    {
        return getTableScheme(bean, bean.getDefaultTableName());
    }
    
    /**
     * <获取插入数据的Sql语句>
     * @param tableName tableName
     * @param bean bean
     * @return Insert Sql
     */
    @NonNull
    public static String getInsertSql(String tableName, DataSourceBean bean)
    {
        // Builds a positional insert over the annotated fields that have a process. For example,
        // table t with supported fields name and size gives "insert into t (name,size) values
        // (?,?) ". With no qualifying field the result is "insert into t () values () ".
        Field[] fields = ReflectAPI.getDeclaredFields(bean.getClass());
        
        StringBuilder sql = new StringBuilder(255).append("insert into ").append(tableName);
        StringBuilder columns = new StringBuilder(255);
        
        columns.append(" (");
        
        StringBuilder values = new StringBuilder(255);
        values.append(" (");
        
        for (Field field : fields)
        {
            boolean access = field.isAccessible();
            field.setAccessible(true);
            String columnName = field.getName();
            if (field.isAnnotationPresent(EnableDatabase.class))
            {
                ITypeProcess iTypeProcess = getTypeProcess(field);
                if (iTypeProcess == null)
                {
                    field.setAccessible(access);
                    DataStorageLog.LOG.w(TAG, "unsupport type:" + field.getType());
                    continue;
                }
                columns.append(columnName);
                columns.append(",");
                values.append("?,");
            }
            field.setAccessible(access);
        }
        
        // Each column and each "?" is appended with a trailing comma, so only the final one is
        // removed. The check keeps the opening parenthesis intact when nothing was appended.
        if (columns.charAt(columns.length() - 1) == ',')
        {
            columns.deleteCharAt(columns.length() - 1);
        }
        columns.append(") ");
        
        if (values.charAt(values.length() - 1) == ',')
        {
            values.deleteCharAt(values.length() - 1);
        }
        values.append(") ");
        
        sql.append(columns.toString()).append("values").append(values.toString());
        
        return sql.toString();
    }
    
    /**
     * Always starts with an _id INTEGER primary key autoincrement column, then adds " , name type"
     * for each field. For example: "create table t ( _id INTEGER primary key autoincrement  , name
     * X ) ", where X is whatever getColumnType returned. When a process returns a null column
     * type, that field adds no column here, though getInsertSql and the binders still include it.
     */
    private static String getTableScheme(DataSourceBean bean, String tableName)
    {
        Class<? extends DataSourceBean> tableClazz = bean.getClass();
        
        Field[] fields = ReflectAPI.getDeclaredFields(tableClazz);
        
        StringBuilder sql = new StringBuilder();
        
        sql.append("create table ");
        sql.append(tableName);
        sql.append(" ( ");
        
        sql.append("_id INTEGER primary key autoincrement ");
        for (Field field : fields)
        {
            boolean access = field.isAccessible();
            field.setAccessible(true);
            String columnName = field.getName();
            if (field.isAnnotationPresent(EnableDatabase.class))
            {
                ITypeProcess iTypeProcess = getTypeProcess(field);
                if (iTypeProcess == null)
                {
                    field.setAccessible(access);
                    DataStorageLog.LOG.w(TAG, "unsupport type:" + field.getType());
                    continue;
                }
                String columnType = iTypeProcess.getColumnType();
                if (columnType != null)
                {
                    sql.append(" , ");
                    sql.append(columnName);
                    sql.append(" ");
                    sql.append(columnType);
                }
            }
            field.setAccessible(access);
        }
        
        sql.append(" ) ");
        return sql.toString();
    }
    
    /**
     * 获取ITypeProcess处理成员变量的Handler
     * @param field field
     * @return ITypeProcess
     */
    private static ITypeProcess getTypeProcess(Field field)
    {
        // getAnnotation is not null-checked. Every caller here first confirms the annotation with
        // isAnnotationPresent.
        Class clazz = field.getAnnotation(EnableDatabase.class).getProcess();
        ITypeProcess iTypeProcess = null;
        if (clazz != DefaultProcess.class)
        {
            
            try
            {
                iTypeProcess = (ITypeProcess) clazz.newInstance();
            }
            catch (IllegalAccessException e)
            {
                DataStorageLog.LOG.w(TAG, "getTypeProcess failed:IllegalAccessException");
            }
            catch (InstantiationException e)
            {
                DataStorageLog.LOG.w(TAG, "getTypeProcess failed:InstantiationException");
            }
        }
        else
        {
            iTypeProcess = TypeProcessManager.BASIC_TYPE_PROCESS.get(field.getType());
            if (iTypeProcess == null)
            {
                for (Map.Entry<Class, ITypeProcess> entry : TypeProcessManager.EXTEND_TYPE_PROCESS.entrySet())
                {
                    if (entry.getKey().isAssignableFrom(field.getType()))
                    {
                        return entry.getValue();
                    }
                }
            }
        }
        return iTypeProcess;
    }
}
