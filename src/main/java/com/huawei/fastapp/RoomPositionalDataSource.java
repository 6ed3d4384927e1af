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
    private final androidx.room.l db;

    private final androidx.room.o query;

    private final boolean inTransaction;

    private final String countQuery;

    private final String rangeQuery;

    private final androidx.room.h.c observer;

    protected RoomPositionalDataSource(androidx.room.l db, androidx.room.o query, boolean inTransaction,
                                       String... tables) {
        this.db = db;
        this.query = query;
        this.inTransaction = inTransaction;
        // Both queries wrap the original SQL as a subquery, so counting and paging work for any
        // query, e.g. LIMIT 20 OFFSET 40 returns rows 40 to 59.
        countQuery = "SELECT COUNT(*) FROM ( " + query.u() + " )";
        rangeQuery = "SELECT * FROM ( " + query.u() + " ) LIMIT ? OFFSET ?";

        // Any change to the observed tables invalidates this source, so the pager reloads instead
        // of serving stale pages.
        observer = new androidx.room.h.c(tables) {
            @Override
            public void b(@NonNull Set<String> tables) {
                RoomPositionalDataSource.this.invalidate();
            }
        };

        db.l().b(observer);
    }

    protected RoomPositionalDataSource(androidx.room.l db, Labeled init,
                                       boolean inTransaction, String... tables) {
        this(db, androidx.room.o.d(init), inTransaction, tables);
    }

    private androidx.room.o buildRangeQuery(int startPosition, int loadCount) {
        // Two slots follow the original arguments; the last two take LIMIT then OFFSET, in the
        // order they appear in rangeQuery.
        androidx.room.o rangeQuery = androidx.room.o.a(
                this.rangeQuery, query.s() + 2);
        rangeQuery.b(query);
        rangeQuery.bindLong(rangeQuery.s() - 1, loadCount);
        rangeQuery.bindLong(rangeQuery.s(), startPosition);
        return rangeQuery;
    }


    protected abstract List<T> convertRows(Cursor cursor);

    /**
     * Count number of rows query can return
     *
     * @return number of rows query can return
     */
    public int countItems() {
        final androidx.room.o sqLiteQuery = androidx.room.o.a(countQuery,
                query.s());
        sqLiteQuery.b(query);
        final Cursor cursor = db.v(sqLiteQuery);
        try {
            // An empty cursor counts as zero rows.
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } finally {
            cursor.close();
            sqLiteQuery.x();
        }
    }

    public boolean checkInvalid() {
        db.l().j();
        return super.isInvalid();
    }

    public void loadInitialData(@NonNull LoadInitialParams params,
                                @NonNull LoadInitialCallback<T> callback) {
        // With a count of zero no range query runs and the callback gets an empty list at position
        // 0 with total 0.
        List<T> initialData = Collections.emptyList();
        int startPosition = 0;
        int tasks = 0;
        db.c();
        Cursor cursor = null;
        androidx.room.o sqLiteQuery = null;
        try {
            tasks = countItems();
            if (tasks != 0) {
                // bound the size requested, based on known count
                startPosition = computeInitialLoadPosition(params, tasks);
                int loadSize = computeInitialLoadSize(params, startPosition, tasks);
                sqLiteQuery = buildRangeQuery(startPosition, loadSize);
                cursor = db.v(sqLiteQuery);
                initialData = convertRows(cursor);
                db.A();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // db.i() sits in finally so it always follows db.c(), even when counting or converting
            // throws; db.A() is reached only on success.
            db.i();
            if (sqLiteQuery != null) {
                sqLiteQuery.x();
            }
        }
        //noinspection ConstantConditions
        callback.onResult(initialData, startPosition, tasks);
    }

    @NonNull
    public List<T> queryRange(int startPosition, int loadCount) {
        List<T> data;
        androidx.room.o sqLiteQuery = buildRangeQuery(startPosition, loadCount);
        // With inTransaction the range read is wrapped the same way as the initial load; otherwise
        // the cursor is read directly.
        if (inTransaction) {
            db.c();
            Cursor cursor = null;
            try {
                cursor = db.v(sqLiteQuery);
                data = convertRows(cursor);
                db.A();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.i();
                sqLiteQuery.x();
            }
        } else {
            Cursor cursor = db.v(sqLiteQuery);
            try {
                data = convertRows(cursor);
            } finally {
                cursor.close();
                sqLiteQuery.x();
            }
        }
        return data;
    }

    public void loadRangeData(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<T> callback) {
        callback.onResult(queryRange(params.startPosition, params.loadSize));
    }
}
