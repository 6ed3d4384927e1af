/*
 * Pages the rows of a Room query by wrapping its SQL in a COUNT query and a LIMIT/OFFSET query,
 * binding the original arguments first and the paging values after them. Subclasses turn cursor
 * rows into items through convertRows. An observer on the given tables invalidates this source
 * when they change, so the paging library reloads. The initial load counts rows and reads the
 * first page in one transaction, so the total and the rows come from the same state.
 */
package com.huawei.fastapp;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.paging.PositionalDataSource;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A PositionalDataSource implementation that loads data from Room directly from the provided
 * query.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class RoomPositionalDataSource<T> extends PositionalDataSource<T> {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.RoomSQLiteQuery query;

    /**
     * When true, queryRange wraps each page read in its own transaction.
     */
    private final boolean inTransaction;

    private final String countQuery;

    private final String rangeQuery;

    private final androidx.room.InvalidationTracker.Observer observer;

    protected RoomPositionalDataSource(androidx.room.RoomDatabase db, androidx.room.RoomSQLiteQuery query, boolean inTransaction,
                                       String... tables) {
        this.db = db;
        this.query = query;
        this.inTransaction = inTransaction;
        // Wrapping the query as a subquery avoids editing its SQL: "SELECT * FROM a WHERE x = ?"
        // becomes "SELECT COUNT(*) FROM ( SELECT * FROM a WHERE x = ? )", keeping its placeholders
        // in the same order.
        countQuery = "SELECT COUNT(*) FROM ( " + query.getSql() + " )";
        rangeQuery = "SELECT * FROM ( " + query.getSql() + " ) LIMIT ? OFFSET ?";

        observer = new androidx.room.InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
                RoomPositionalDataSource.this.invalidate();
            }
        };

        // The observer is registered weakly, so the tracker does not keep this data source alive.
        db.getInvalidationTracker().addWeakObserver(observer);
    }

    protected RoomPositionalDataSource(androidx.room.RoomDatabase db, androidx.sqlite.db.SupportSQLiteQuery init,
                                       boolean inTransaction, String... tables) {
        this(db, androidx.room.RoomSQLiteQuery.copyFrom(init), inTransaction, tables);
    }

    /**
     * Argument indexes are 1-based: with 2 original arguments the range query has 4 slots, the
     * originals at 1 and 2, loadCount at 3 for LIMIT and startPosition at 4 for OFFSET, matching
     * the order of the two appended placeholders.
     */
    private androidx.room.RoomSQLiteQuery buildRangeQuery(int startPosition, int loadCount) {
        androidx.room.RoomSQLiteQuery rangeQuery = androidx.room.RoomSQLiteQuery.acquire(
                this.rangeQuery, query.getArgCount() + 2);
        rangeQuery.copyArgumentsFrom(query);
        rangeQuery.bindLong(rangeQuery.getArgCount() - 1, loadCount);
        rangeQuery.bindLong(rangeQuery.getArgCount(), startPosition);
        return rangeQuery;
    }


    /**
     * Maps every row of the cursor to an item; the callers close the cursor after this returns.
     */
    protected abstract List<T> convertRows(Cursor cursor);

    /**
     * Count number of rows query can return
     *
     * @return number of rows query can return
     */
    public int countItems() {
        final androidx.room.RoomSQLiteQuery sqLiteQuery = androidx.room.RoomSQLiteQuery.acquire(countQuery,
                query.getArgCount());
        sqLiteQuery.copyArgumentsFrom(query);
        final Cursor cursor = db.query(sqLiteQuery);
        try {
            // An empty result yields a count of 0.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            cursor.close();
            sqLiteQuery.release();
        }
    }

    public boolean checkInvalid() {
        // Processing pending table changes first lets the observer invalidate this source before
        // the flag is read.
        db.getInvalidationTracker().refreshVersionsSync();
        return super.isInvalid();
    }

    public void loadInitialData(@NonNull LoadInitialParams params,
                                @NonNull LoadInitialCallback<T> callback) {
        List<T> initialData = Collections.emptyList();
        int startPosition = 0;
        int tasks = 0;
        db.beginTransaction();
        Cursor cursor = null;
        androidx.room.RoomSQLiteQuery sqLiteQuery = null;
        try {
            tasks = countItems();
            // With no rows, no range query runs and the callback gets an empty list at position 0
            // with a total of 0.
            if (tasks != 0) {
                // bound the size requested, based on known count
                startPosition = computeInitialLoadPosition(params, tasks);
                int loadSize = computeInitialLoadSize(params, startPosition, tasks);
                sqLiteQuery = buildRangeQuery(startPosition, loadSize);
                cursor = db.query(sqLiteQuery);
                initialData = convertRows(cursor);
                db.setTransactionSuccessful();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
            // The query is released only if it was built, that is, only when the count was
            // non-zero.
            if (sqLiteQuery != null) {
                sqLiteQuery.release();
            }
        }
        //noinspection ConstantConditions
        callback.onResult(initialData, startPosition, tasks);
    }

    @NonNull
    public List<T> queryRange(int startPosition, int loadCount) {
        List<T> data;
        androidx.room.RoomSQLiteQuery sqLiteQuery = buildRangeQuery(startPosition, loadCount);
        // Both branches close the cursor before releasing the query, even when convertRows throws.
        if (inTransaction) {
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.query(sqLiteQuery);
                data = convertRows(cursor);
                db.setTransactionSuccessful();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
                sqLiteQuery.release();
            }
        } else {
            Cursor cursor = db.query(sqLiteQuery);
            try {
                data = convertRows(cursor);
            } finally {
                cursor.close();
                sqLiteQuery.release();
            }
        }
        return data;
    }

    public void loadRangeData(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        // Pages after the initial one are read without a fresh count, so they use the start and
        // size chosen by the paging library.
        callback.onResult(queryRange(params.startPosition, params.loadSize));
    }
}
