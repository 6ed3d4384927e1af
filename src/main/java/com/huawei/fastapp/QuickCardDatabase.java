/*
 * Stores quick cards in the SQLite table t_quick_card and reads them back: save, look up by id,
 * delete one or all, count, record read time and evict the least recently read. getInstance hands
 * out one process-wide instance. Each instance method that touches the table is synchronized,
 * opens the connection through openDatabase and calls release in a finally block, so a reference
 * count decides when the writable database is opened and closed. An SQLException is logged and
 * swallowed, so callers get defaults (an unset bean, zero, or the id list built so far) instead of
 * an exception.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Describing the quick card cache database
 *
 */
public class QuickCardDatabase {
    private static final String LOG_TAG = "QuickCardDB";
    private QuickCardOpenHelper dbHelper;
    /**
     * Shared connection; valid only while openCount is above zero, and closed by release when the
     * count drops back to zero.
     */
    private SQLiteDatabase db;

    /**
     * Counts the number of references to the open database
     */
    private AtomicInteger openCount = new AtomicInteger();

    private QuickCardDatabase(@NonNull Context context) {
        // Keeping only the application context means the singleton does not hold on to the context
        // passed by the first caller.
        this.dbHelper = new QuickCardOpenHelper(context.getApplicationContext());
    }

    /**
     * Call this method, let openCount minus one
     */
    private synchronized void release() {
        // The last holder closes the connection; the next openDatabase call reopens it.
        if (openCount.decrementAndGet() == 0) {
            db.close();
        }
    }

    /**
     * get Instance
     *
     * @param context context
     * @return the shared QuickCardDatabase
     */
    public static synchronized QuickCardDatabase getInstance(@NonNull Context context) {
        // Lazy creation under the class lock; only the first call's context is used, and later
        // contexts are ignored.
        if (sInstance == null) {
            sInstance = new QuickCardDatabase(context);
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase openDatabase() {
        // Only the first reference opens the database; nested or later callers reuse db.
        if (openCount.incrementAndGet() == 1) {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (RuntimeException e) {
                // Undoes the increment so a failed open does not leave the count at 1 with no
                // usable db, which would make later callers skip the open.
                openCount.decrementAndGet();
                throw e;
            }
        }
        return db;
    }

    /**
     * Delete the N least recently read cards
     *
     * @param num the number of least recently read cards to delete
     * @return the delete list of cards
     */
    public synchronized List<String> removeOldestCards(int num) {
        // Ids are collected first, ordered by read_ts ascending, and then deleted one by one
        // inside a single transaction.
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        List<String> cardIds = new ArrayList<>();
        db.beginTransaction();
        try {
            cursor = db.query("t_quick_card", new String[] {"card_id"},
                    null, null, null, null, "read_ts ASC");
            if (cursor != null) {
                // Clamps to the rows present: asking for 5 with 3 rows reads 3, and zero or a
                // negative num reads none.
                num = Math.min(num, cursor.getCount());
                int indexCardId = cursor.getColumnIndex("card_id");
                if (indexCardId >= 0) {
                    for (int i = 0; i < num; i++) {
                        if (cursor.moveToPosition(i)) {
                            String id = cursor.getString(indexCardId);
                            // Empty ids are skipped, so the returned list can be shorter than num.
                            if (!TextUtils.isEmpty(id)) {
                                cardIds.add(id);
                            }
                        }
                    }
                }
            }
            if (!cardIds.isEmpty()) {
                for (String id : cardIds) {
                    db.delete("t_quick_card", "card_id=?",
                            new String[] {id});
                    Log.i(LOG_TAG, "delete old card " + id);
                }
            }
            // Reached only when no delete threw; without this call, endTransaction rolls back
            // every delete.
            db.setTransactionSuccessful();
            FastLogUtils.i(LOG_TAG, "delete old card success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "delete old card failed.");
        } finally {
            StreamUtils.closeQuietly(cursor);
            // Ends the transaction before release, so the connection is never closed while a
            // transaction is still open.
            db.endTransaction();
            release();
        }
        return cardIds;
    }

    /**
     * Query a quick card
     *
     * @param cardID Card-only identification
     * @return Card corresponding to be inquired into
     */
    @NonNull
    public synchronized QuickCardBean getCard(@NonNull String cardID) {
        Cursor cursor = null;
        // Returned even when nothing matches, so callers get an unset bean rather than null.
        QuickCardBean card = new QuickCardBean();
        SQLiteDatabase db = openDatabase();
        try {
            cursor = db.query("t_quick_card", null, "card_id=?",
                    new String[] {cardID}, null, null, null);
            // Fills the bean only when exactly one row matches the id; zero rows or several rows
            // leave it unset.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("content");
                // Each column is read only if the result set contains it, since a missing column
                // gives index -1.
                if (i >= 0) {
                    card.setContent(cursor.getString(i));
                }
                int j = cursor.getColumnIndex("card_id");
                if (j >= 0) {
                    card.setCardId(cursor.getString(j));
                }
                int k = cursor.getColumnIndex("min_platform_version");
                if (k >= 0) {
                    card.setMinPlatformVersion(cursor.getInt(k));
                }
                int l = cursor.getColumnIndex("ver");
                if (l >= 0) {
                    card.setVersion(cursor.getInt(l));
                }
                int m = cursor.getColumnIndex("update_ts");
                if (m >= 0) {
                    card.setTimestamp(cursor.getLong(m));
                }
            }
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "query card content failed.");
        } finally {
            StreamUtils.closeQuietly(cursor);
            release();
        }
        return card;
    }

    /**
     * Save a quick card
     *
     * @param card Card to be saved
     */
    public synchronized void saveCard(@NonNull QuickCardBean card) {
        // read_ts is not written here; updateReadTime sets it separately.
        ContentValues values = new ContentValues();
        values.put("card_id", card.getCardId());
        values.put("min_platform_version", card.getMinPlatformVersion());
        values.put("ver", card.getVersion());
        values.put("content", card.getContent());
        values.put("update_ts", card.getTimestamp());
        SQLiteDatabase db = openDatabase();
        try {
            // On a constraint conflict the existing row is replaced instead of the insert failing.
            db.insertWithOnConflict("t_quick_card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            FastLogUtils.i(LOG_TAG, "put quick card " + card.getCardId() + " success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "put card failed.");
        } finally {
            release();
        }
    }

    /**
     * 删除一个卡片
     *
     * @param cardID 卡片id
     */
    public synchronized void deleteCard(@NonNull String cardID) {
        SQLiteDatabase db = openDatabase();
        try {
            // Deleting an absent id affects no rows and is still logged as a success.
            db.delete("t_quick_card", "card_id=?",
                    new String[] {cardID});
            FastLogUtils.i(LOG_TAG, "delete quick card " + cardID + " success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "delete card content failed.");
        } finally {
            release();
        }
    }

    /**
     * 删除所有卡片
     */
    public synchronized void deleteAllCards() {
        SQLiteDatabase db = openDatabase();
        try {
            // A null where clause removes every row.
            db.delete("t_quick_card", null, null);
            FastLogUtils.i(LOG_TAG, "delete all card success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "delete all card failed.");
        } finally {
            release();
        }
    }

    /**
     * Get the number of cards in the database
     *
     * @return the number of cards in the database
     */
    public synchronized int getCardCount() {
        int num = 0;
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();
        try {
            // Only card_id is selected because just the row count is needed.
            cursor = db.query("t_quick_card", new String[] {"card_id"},
                    null, null, null, null, null);
            if (cursor != null) {
                num = cursor.getCount();
            }
            FastLogUtils.i(LOG_TAG, "get all card num success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "get all card num failed.");
        } finally {
            StreamUtils.closeQuietly(cursor);
            release();
        }
        return num;
    }

    /**
     * Update the time when the user read the card information
     *
     * @param cardID card id
     * @param readTS the latest read time
     */
    public synchronized void updateReadTime(@NonNull String cardID, long readTS) {
        ContentValues values = new ContentValues();
        values.put("read_ts", readTS);
        SQLiteDatabase db = openDatabase();
        try {
            // An id with no matching row updates nothing and raises no error.
            db.update("t_quick_card", values, "card_id=?",
                    new String[] {cardID});
            FastLogUtils.i(LOG_TAG, "update quick card read ts success.");
        } catch (SQLException e) {
            FastLogUtils.w(LOG_TAG, "update quick card read ts failed.");
        } finally {
            release();
        }
    }

    /**
     * Single shared instance, created by the first getInstance call and guarded by the class lock.
     */
    private static QuickCardDatabase sInstance;
}
