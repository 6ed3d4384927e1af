/*
 * Stores Note beans through a version-1 database, updates one row, and closes it. It then opens a
 * version-2 database under the same file and table name, whose bean adds a column, and reads the
 * old rows back. The two DAOs share the file, so V1 must be released before V2 opens it.
 */
package com.huawei.appgallery.datastorage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The store's table framework: fields marked @EnableDatabase become columns, rows map back to beans, and a schema
 * version change keeps the old rows (new columns start empty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbsDataDAOTest {

    public static class Note extends RecordBean {
        @EnableDatabase
        public String title;

        @EnableDatabase
        public int stars;

        @EnableDatabase
        public boolean pinned;

        public String notStored;
    }

    public static class NoteV2 extends Note {
        @EnableDatabase
        public String tag;

        /**
         * Returning "Note" maps NoteV2 onto the table that Note filled, which is how the upgraded
         * database reads the version-1 rows.
         */
        @Override
        public String getDefaultTableName() {
            return "Note";
        }
    }

    public static class NotesV1 extends AbsDatabase {
        public NotesV1(Context context) {
            super(context);
        }

        @Override
        public String getDataBaseName() {
            // NotesV2 inherits this name, so both versions open the same database file.
            return "notes.db";
        }

        @Override
        public int getDbVersion() {
            return 1;
        }

        @Override
        public List<Class<? extends DataSourceBean>> initTables() {
            return Collections.singletonList(Note.class);
        }

        @Override
        public List<String> initUnuseTables() {
            // Null means there are no tables to drop.
            return null;
        }
    }

    /**
     * Same file, with the version raised from 1 to 2 and NoteV2 as its table bean, so opening it
     * runs the upgrade over the existing rows.
     */
    public static class NotesV2 extends NotesV1 {
        public NotesV2(Context context) {
            super(context);
        }

        @Override
        public int getDbVersion() {
            return 2;
        }

        @Override
        public List<Class<? extends DataSourceBean>> initTables() {
            return Collections.singletonList(NoteV2.class);
        }
    }

    /**
     * Exposes the AbsDataDAO constructor with the application context; the test works through the
     * inherited mDbHandler directly.
     */
    static class NoteDao extends AbsDataDAO {
        NoteDao(Class<? extends AbsDatabase> db, Class<? extends DataSourceBean> table) {
            super(RuntimeEnvironment.getApplication(), db, table);
        }
    }

    @Test
    public void beansRoundTripAndSurviveSchemaUpgrade() {
        NoteDao v1 = new NoteDao(NotesV1.class, Note.class);
        Note note = new Note();
        note.title = "a";
        note.stars = 3;
        note.pinned = true;
        note.notStored = "x";
        // A positive result from insert marks a stored row.
        assertTrue(v1.mDbHandler.insert(note) > 0);
        // The same bean object is inserted again with new values, and this gives a second row: two
        // rows come back after the upgrade.
        note.title = "b";
        note.pinned = false;
        v1.mDbHandler.insert(note);

        Note first = v1.mDbHandler.query(Note.class, "title=?", new String[] {"a"}, null, null, null).get(0);
        assertEquals(3, first.stars);
        assertTrue(first.pinned);
        assertEquals(null, first.notStored);
        // Only stars is set on this bean. After the update, an ascending sort by title still puts
        // "a" first and the 5 stars second, so row b keeps its title.
        Note update = new Note();
        update.stars = 5;
        assertEquals(1, v1.mDbHandler.update(update, "title=?", new String[] {"b"}));
        assertFalse(v1.mDbHandler.query(Note.class, "title=?", new String[] {"b"}, null, null, null).get(0).pinned);
        // Closes the version-1 handle before the version-2 DAO opens the same file.
        v1.releaseDB();

        NoteDao v2 = new NoteDao(NotesV2.class, NoteV2.class);
        List<NoteV2> rows = v2.mDbHandler.query(NoteV2.class, "title ASC");
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).title);
        // The tag column added by the upgrade reads back as an empty string for an old row, not
        // null.
        assertEquals("", rows.get(0).tag);
        assertEquals(5, rows.get(1).stars);
    }
}
