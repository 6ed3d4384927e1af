/*
 * Implements TemplateDao over a RoomDatabase. The constructor builds two reusable statement
 * adapters: one that inserts or replaces a whole row and one that deletes by card_id. The read
 * methods take a pooled RoomSQLiteQuery, run it, copy each row column by column into a new
 * CardTemplate, and close the cursor and release the statement in finally. The write methods run
 * their adapter inside a transaction that commits only if the adapter call returns normally.
 * parsedContent is never read or written here.
 */
package com.huawei.fastapp.quickcard.template.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TemplateDaoImpl implements TemplateDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CardTemplate> __insertionAdapterOfCardTemplate;

    private final EntityDeletionOrUpdateAdapter<CardTemplate> __deletionAdapterOfCardTemplate;

    public TemplateDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCardTemplate = new EntityInsertionAdapter<CardTemplate>(database) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indexes below: 1 card_id, 2 content, 3 hash, 4
                // min_platform_version. OR REPLACE gives the REPLACE conflict strategy, so
                // inserting an existing card_id overwrites that row.
                return "INSERT OR REPLACE INTO `t_card_templates` (`card_id`,`content`,`hash`,`min_platform_version`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CardTemplate entity) {
                // Each nullable string field is bound with bindNull or bindString depending on its
                // value.
                if (entity.cardId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.cardId);
                }
                if (entity.content == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.content);
                }
                if (entity.hash == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.hash);
                }
                statement.bindLong(4, entity.minPlatformVersion);
            }
        };
        this.__deletionAdapterOfCardTemplate = new EntityDeletionOrUpdateAdapter<CardTemplate>(database) {
            @Override
            public String createQuery() {
                // Only card_id is matched, so the other fields of the passed entity are ignored;
                // an id that is not in the table deletes nothing.
                return "DELETE FROM `t_card_templates` WHERE `card_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CardTemplate entity) {
                if (entity.cardId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.cardId);
                }
            }
        };
    }

    @Override
    public CardTemplate findByCardId(String cardId) {
        final String _sql = "SELECT * FROM t_card_templates WHERE card_id = ?";
        // The statement is taken from Room's pool with one argument slot and goes back to the pool
        // through release() in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null cardId is bound as SQL NULL; in SQL, card_id = NULL is never true, so no row
        // matches and the method returns null.
        if (cardId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cardId);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before any row is read; a missing
            // column throws instead of reading the wrong data.
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
            final CardTemplate _result;
            // Only the first row is read; card_id is the primary key, so at most one row can
            // match. No match yields null.
            if(_cursor.moveToFirst()) {
                _result = new CardTemplate();
                _result.cardId = _cursor.getString(_cursorIndexOfCardId);
                _result.content = _cursor.getString(_cursorIndexOfContent);
                _result.hash = _cursor.getString(_cursorIndexOfHash);
                _result.minPlatformVersion = _cursor.getInt(_cursorIndexOfMinPlatformVersion);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CardTemplate> loadAll() {
        final String _sql = "SELECT * FROM t_card_templates";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            final int _cursorIndexOfMinPlatformVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_platform_version");
            final List<CardTemplate> _result = new ArrayList<CardTemplate>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row; an empty
            // table gives an empty list, never null.
            while(_cursor.moveToNext()) {
                final CardTemplate _item;
                _item = new CardTemplate();
                _item.cardId = _cursor.getString(_cursorIndexOfCardId);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.hash = _cursor.getString(_cursorIndexOfHash);
                _item.minPlatformVersion = _cursor.getInt(_cursorIndexOfMinPlatformVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(CardTemplate... cardTemplates) {
        this.__db.assertNotSuspendingTransaction();
        // If handleMultiple throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back. Either all the given rows are deleted or none are.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfCardTemplate.handleMultiple(cardTemplates);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insert(CardTemplate... cardTemplates) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Same transaction pattern as delete: all the rows in the batch are written or none
            // are.
            this.__insertionAdapterOfCardTemplate.insert(cardTemplates);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
