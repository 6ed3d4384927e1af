/*
 * Keeps the card rows in step with a list of CardInfo objects through a ContentResolver on
 * CardInfoColumns.contentUri. Saving a card first checks whether a row with the card's key exists,
 * then updates that row or inserts a new one. updateTime stamps all rows at once, and queryCards
 * reads every row back into CardInfo objects. Provider errors are logged and swallowed, so callers
 * get no exception and an empty or partial result instead.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.huawei.fastapp.app.storage.database.ProviderContract.CardInfoColumns;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the card entrances of the installed apps (table card_info) through the fast app
 * provider. A card is keyed by its package and name: saving it again updates its row.
 */
public class CardOperator extends BaseOperator {
    private static final String TAG = "CardOperator";

    CardOperator(ContentResolver resolver) {
        super(resolver);
    }

    /**
     * A null list is ignored; each card costs its own existence check and write.
     */
    void insertOrUpdateCards(List<CardInfo> cards) {
        if (cards == null) {
            return;
        }
        for (CardInfo card : cards) {
            insertOrUpdateCard(card);
        }
    }

    void insertOrUpdateCard(CardInfo card) {
        // A null element of a list is skipped here without stopping the loop.
        if (card == null) {
            return;
        }
        // Existence is tested by the key column, so a card whose package and name were changed
        // since it was saved lands in a new row.
        if (isRecordExist(CardInfoColumns.contentUri, CardInfoColumns.cardKey, card.getKey())) {
            updateRecord(CardInfoColumns.contentUri, CardInfoColumns.cardKey, card.getKey(), card.toContentValues());
        } else {
            insertRecord(CardInfoColumns.contentUri, card.toContentValues());
        }
    }

    /**
     * Stamps every card row with the time the card list was refreshed.
     */
    void updateTime(long time) {
        ContentValues values = new ContentValues();
        values.put(CardInfoColumns.updateTime, time);
        try {
            // A null selection makes the update apply to every row of the card table.
            resolver.update(CardInfoColumns.contentUri, values, null, null);
        } catch (SQLException | IllegalArgumentException e) {
            // On failure no exception leaves the method.
            FastAppLog.error(TAG, "updateTime failed");
        }
    }

    List<CardInfo> queryCards() {
        List<CardInfo> cards = new ArrayList<>();
        Cursor cursor = null;
        try {
            // All columns of all rows, in the provider's default order.
            cursor = resolver.query(CardInfoColumns.contentUri, null, null, null, null);
            if (cursor == null) {
                return cards;
            }
            while (cursor.moveToNext()) {
                CardInfo card = new CardInfo();
                // The key and update time columns are not read back; getKey rebuilds the key from
                // package and name.
                card.setPackageName(cursor.getString(cursor.getColumnIndex(CardInfoColumns.packageName)));
                card.setName(cursor.getString(cursor.getColumnIndex(CardInfoColumns.cardName)));
                card.setPath(cursor.getString(cursor.getColumnIndex(CardInfoColumns.cardPath)));
                card.setComponent(cursor.getString(cursor.getColumnIndex(CardInfoColumns.component)));
                card.setDistribute(cursor.getString(cursor.getColumnIndex(CardInfoColumns.distribute)));
                card.setId(cursor.getString(cursor.getColumnIndex(CardInfoColumns.cardId)));
                card.setMinPlatformVersion(cursor.getInt(cursor.getColumnIndex(CardInfoColumns.minPlatformVersion)));
                cards.add(card);
            }
        } catch (SQLException | IllegalArgumentException e) {
            FastAppLog.error(TAG, "queryCards failed");
        } finally {
            // Closed in finally so the cursor is released on the early return and on failure too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return cards;
    }
}
