package com.huawei.fastapp.quickcard.template.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.huawei.fastapp.Component2;
import com.huawei.fastapp.DatabaseWrapper;
import com.huawei.fastapp.MigrationUtils;
import com.huawei.fastapp.TableSchema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class TemplateDatabase_Impl extends TemplateDatabase {
  private volatile TemplateDao dao;

  @Override
  public TemplateDao getTemplateDao() {
    if (dao != null) {
      return dao;
    } else {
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
    final DatabaseWrapper _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_card_templates`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_card_templates");
  }

  @Override
  protected Component2 createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(DatabaseWrapper _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_card_templates` (`card_id` TEXT NOT NULL, `content` TEXT, `hash` TEXT, `min_platform_version` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d5f8a52d1e237f3d130e173d424737c')");
      }

      @Override
      public void dropAllTables(DatabaseWrapper _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_card_templates`");
        if (TemplateDatabase_Impl.this.mCallbacks != null) {
          int _size = TemplateDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TemplateDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(DatabaseWrapper _db) {
        if (TemplateDatabase_Impl.this.mCallbacks != null) {
          int _size = TemplateDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            TemplateDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(DatabaseWrapper _db) {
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
      public void onPostMigrate(DatabaseWrapper _db) {
      }

      @Override
      public void onPreMigrate(DatabaseWrapper _db) {
        MigrationUtils.prepare(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(DatabaseWrapper _db) {
        final HashMap<String, TableSchema.Column> _columnsTCardTemplates = new HashMap<String, TableSchema.Column>(4);
        _columnsTCardTemplates.put("card_id", new TableSchema.Column("card_id", "TEXT", true, 1, null, 1));
        _columnsTCardTemplates.put("content", new TableSchema.Column("content", "TEXT", false, 0, null, 1));
        _columnsTCardTemplates.put("hash", new TableSchema.Column("hash", "TEXT", false, 0, null, 1));
        _columnsTCardTemplates.put("min_platform_version", new TableSchema.Column("min_platform_version", "INTEGER", true, 0, null, 1));
        final HashSet<TableSchema.ForeignKey> _foreignKeysTCardTemplates = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesTCardTemplates = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoTCardTemplates = new TableSchema("t_card_templates", _columnsTCardTemplates, _foreignKeysTCardTemplates, _indicesTCardTemplates);
        final TableSchema _existingTCardTemplates = TableSchema.read(_db, "t_card_templates");
        if (! _infoTCardTemplates.equals(_existingTCardTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "t_card_templates(com.huawei.fastapp.quickcard.template.data.TemplateEntity).\n"
                  + " Expected:\n" + _infoTCardTemplates + "\n"
                  + " Found:\n" + _existingTCardTemplates);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d5f8a52d1e237f3d130e173d424737c", "cf2580d04b0e84cfa63f70879fdc220c");
    final Component2.ComponentParams _sqliteConfig = Component2.ComponentParams.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final Component2 _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
