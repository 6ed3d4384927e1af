// Stand-in for androidx.sqlite.db.framework.FrameworkSQLiteDatabase (androidx.sqlite-framework): hands the
// SupportSQLiteDatabase calls on to a platform SQLiteDatabase.
package androidx.sqlite.db.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    private final SQLiteDatabase mDelegate;

    FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
        mDelegate = delegate;
    }

    boolean isDelegate(SQLiteDatabase db) {
        return mDelegate == db;
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(mDelegate.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        mDelegate.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDelegate.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDelegate.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDelegate.inTransaction();
    }

    @Override
    public Cursor query(String query) {
        return query(new SimpleSQLiteQuery(query));
    }

    @Override
    public Cursor query(String query, Object[] bindArgs) {
        return query(new SimpleSQLiteQuery(query, bindArgs));
    }

    @Override
    public Cursor query(SupportSQLiteQuery query) {
        // Collect the bindings as strings/nulls for rawQueryWithFactory-free binding via selectionArgs.
        final List<Object> args = new ArrayList<>();
        query.bindTo(new androidx.sqlite.db.SupportSQLiteProgram() {
            private void set(int index, Object value) {
                while (args.size() < index) {
                    args.add(null);
                }
                args.set(index - 1, value);
            }

            @Override
            public void bindNull(int index) {
                set(index, null);
            }

            @Override
            public void bindLong(int index, long value) {
                set(index, value);
            }

            @Override
            public void bindDouble(int index, double value) {
                set(index, value);
            }

            @Override
            public void bindString(int index, String value) {
                set(index, value);
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                set(index, value);
            }

            @Override
            public void clearBindings() {
                args.clear();
            }

            @Override
            public void close() {
            }
        });
        boolean plain = true;
        for (Object a : args) {
            if (a == null || a instanceof byte[]) {
                plain = false;
                break;
            }
        }
        if (plain) {
            String[] selectionArgs = new String[args.size()];
            for (int i = 0; i < selectionArgs.length; i++) {
                selectionArgs[i] = String.valueOf(args.get(i));
            }
            return mDelegate.rawQuery(query.getSql(), selectionArgs);
        }
        final Object[] bind = args.toArray();
        return mDelegate.rawQueryWithFactory((db, masterQuery, editTable, sqLiteQuery) -> {
            for (int i = 0; i < bind.length; i++) {
                Object a = bind[i];
                if (a == null) {
                    sqLiteQuery.bindNull(i + 1);
                } else if (a instanceof byte[]) {
                    sqLiteQuery.bindBlob(i + 1, (byte[]) a);
                } else if (a instanceof Long) {
                    sqLiteQuery.bindLong(i + 1, (Long) a);
                } else if (a instanceof Double) {
                    sqLiteQuery.bindDouble(i + 1, (Double) a);
                } else {
                    sqLiteQuery.bindString(i + 1, a.toString());
                }
            }
            return new android.database.sqlite.SQLiteCursor(masterQuery, editTable, sqLiteQuery);
        }, query.getSql(), null, null);
    }

    @Override
    public void execSQL(String sql) {
        mDelegate.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        mDelegate.execSQL(sql, bindArgs);
    }

    @Override
    public int getVersion() {
        return mDelegate.getVersion();
    }

    @Override
    public void setVersion(int version) {
        mDelegate.setVersion(version);
    }

    @Override
    public boolean isOpen() {
        return mDelegate.isOpen();
    }

    @Override
    public String getPath() {
        return mDelegate.getPath();
    }

    @Override
    public void close() {
        mDelegate.close();
    }
}
