/*
 * Room implementation of TemplateDatabase for the single t_card_templates table. It creates the
 * DAO lazily and wipes the table on request. It also supplies the open helper, whose delegate
 * creates, drops, opens and validates the schema at version 1. The column definitions in
 * createAllTables must match those in onValidateSchema; any difference from the table on disk
 * fails validation when the database opens.
 */
package com.huawei.fastapp.quickcard.template.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class TemplateDatabase_Impl extends TemplateDatabase {
  /**
   * Volatile so that the double-checked creation in getTemplateDao gives other threads a fully
   * built DAO.
   */
  private volatile TemplateDao dao;

  @Override
  public TemplateDao getTemplateDao() {
    if (dao != null) {
      return dao;
    } else {
      // Rechecks under the lock, so two threads that both passed the first null check still create
      // only one DAO.
      synchronized(this) {
        if(dao == null) {
          dao = new TemplateDaoImpl(this);
        }
        return dao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction; the finally block ends it whether or not the delete
      // succeeded.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_card_templates`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs. VACUUM runs only when no outer
      // transaction is open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only t_card_templates is tracked for change notifications; there are no shadow or view
    // tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_card_templates");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the @Database version. The two hash strings are checked against
    // the value kept in room_master_table to detect a changed schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // card_id is the primary key, so the table holds at most one template per card.
        // min_platform_version is NOT NULL because it stores an int field.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_card_templates` (`card_id` TEXT NOT NULL, `content` TEXT, `hash` TEXT, `min_platform_version` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d5f8a52d1e237f3d130e173d424737c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table and then tells registered callbacks about the destructive migration.
        // With fallbackToDestructiveMigration this is the path taken on a version change.
        _db.execSQL("DROP TABLE IF EXISTS `t_card_templates`");
        if (TemplateDatabase_Impl.this.mCallbacks != null) {
          int _size = TemplateDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TemplateDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to any callbacks registered on the builder, in registration order.
        if (TemplateDatabase_Impl.this.mCallbacks != null) {
          int _size = TemplateDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TemplateDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database and starts invalidation tracking before user callbacks run, so
        // those callbacks already see a usable database.
        TemplateDatabase_Impl.this.mDatabase = _db;
        TemplateDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (TemplateDatabase_Impl.this.mCallbacks != null) {
          int _size = TemplateDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TemplateDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text-search sync triggers before any migration step.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTCardTemplates = new HashMap<String, TableInfo.Column>(4);
        // Each column gives name, type, not-null flag, primary key position (1 for card_id, 0 for
        // the others), default value and created-from flag.
        _columnsTCardTemplates.put("card_id", new TableInfo.Column("card_id", "TEXT", true, 1, null, 1));
        _columnsTCardTemplates.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsTCardTemplates.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsTCardTemplates.put("min_platform_version", new TableInfo.Column("min_platform_version", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCardTemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCardTemplates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCardTemplates = new TableInfo("t_card_templates", _columnsTCardTemplates, _foreignKeysTCardTemplates, _indicesTCardTemplates);
        final TableInfo _existingTCardTemplates = TableInfo.read(_db, "t_card_templates");
        // Compares the expected table with the one read from disk. Any difference in columns,
        // foreign keys or indices gives an invalid result that carries both descriptions.
        if (! _infoTCardTemplates.equals(_existingTCardTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "t_card_templates(com.huawei.fastapp.quickcard.template.data.TemplateEntity).\n"
                  + " Expected:\n" + _infoTCardTemplates + "\n"
                  + " Found:\n" + _existingTCardTemplates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d5f8a52d1e237f3d130e173d424737c", "cf2580d04b0e84cfa63f70879fdc220c");
    // Opens the database file under the name given to the builder, using the configuration's
    // helper factory with this delegate as callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
