// Stand-in for androidx.room.RoomSQLiteQuery (androidx.room runtime): a query with its bound arguments
// (no pooling: acquire makes a new one, release drops the bindings).
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    private static final int NULL = 1;
    private static final int LONG = 2;
    private static final int DOUBLE = 3;
    private static final int STRING = 4;
    private static final int BLOB = 5;

    private String mQuery;

    private final int[] mBindingTypes;

    private final Object[] mBindings;

    private final int mArgCount;

    private RoomSQLiteQuery(String query, int argCount) {
        mQuery = query;
        mArgCount = argCount;
        mBindingTypes = new int[argCount + 1];
        mBindings = new Object[argCount + 1];
    }

    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        return new RoomSQLiteQuery(query, argumentCount);
    }

    public static RoomSQLiteQuery copyFrom(SupportSQLiteQuery supportSQLiteQuery) {
        RoomSQLiteQuery query = acquire(supportSQLiteQuery.getSql(), supportSQLiteQuery.getArgCount());
        supportSQLiteQuery.bindTo(query);
        return query;
    }

    public void copyArgumentsFrom(RoomSQLiteQuery other) {
        int argCount = Math.min(other.mArgCount, mArgCount);
        System.arraycopy(other.mBindingTypes, 0, mBindingTypes, 0, argCount + 1);
        System.arraycopy(other.mBindings, 0, mBindings, 0, argCount + 1);
    }

    public void release() {
        clearBindings();
    }

    @Override
    public String getSql() {
        return mQuery;
    }

    @Override
    public int getArgCount() {
        return mArgCount;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int index = 1; index <= mArgCount; index++) {
            switch (mBindingTypes[index]) {
                case LONG:
                    program.bindLong(index, (Long) mBindings[index]);
                    break;
                case DOUBLE:
                    program.bindDouble(index, (Double) mBindings[index]);
                    break;
                case STRING:
                    program.bindString(index, (String) mBindings[index]);
                    break;
                case BLOB:
                    program.bindBlob(index, (byte[]) mBindings[index]);
                    break;
                default:
                    program.bindNull(index);
                    break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        mBindingTypes[index] = NULL;
        mBindings[index] = null;
    }

    @Override
    public void bindLong(int index, long value) {
        mBindingTypes[index] = LONG;
        mBindings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        mBindingTypes[index] = DOUBLE;
        mBindings[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        mBindingTypes[index] = STRING;
        mBindings[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        mBindingTypes[index] = BLOB;
        mBindings[index] = value;
    }

    @Override
    public void clearBindings() {
        java.util.Arrays.fill(mBindingTypes, NULL);
        java.util.Arrays.fill(mBindings, null);
    }

    @Override
    public void close() {
    }
}
