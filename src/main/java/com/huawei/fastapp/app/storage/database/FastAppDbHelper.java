/*
 * Keeps the app's local SQLite database at schema version 21, holding the installed apps, process
 * records, run history, my-app entries, float-menu positions, PWA apps and card entrances. A new
 * database gets every table from onCreate in its current shape. An existing one goes through
 * onUpgrade, where upgradeFrom applies every step whose threshold is at least the stored version,
 * in ascending order. Some steps only change the schema. Others call preference, agreement,
 * shortcut and app-manager code through appContext, so those steps need the helper to be built
 * with a non-null context.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.launcher.ShortcutHelper;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.agreement.launcher.AgreementLauncher;
import com.huawei.fastapp.utils.FastAppLog;

public class FastAppDbHelper extends SQLiteOpenHelper {
    static final String AUTHORITY = AppDatabaseContract.AUTHORITY;

    private static final String LOG_TAG = "DBHelper";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open. Each new version
     * needs a matching block in upgradeFrom and the same resulting schema in onCreate. For
     * example, a database stored at 20 runs only the `oldVersion <= 20` block and gains card_info.
     */
    private static final int DB_VERSION = 21;

    private static final String DB_NAME = "engine.com.huawei.fastapp.db";

    private static final int DEFAULT_FLAGS = 0;

    /**
     * Holds the application context rather than the one passed in. It stays null when the
     * constructor receives null, and the data-refresh upgrade steps depend on it.
     */
    private Context appContext;

    public FastAppDbHelper(Context context) {
        // A null cursor factory gives default cursors. SQLiteOpenHelper opens the file, and runs
        // onCreate or onUpgrade, only on the first database request, not here.
        super(context, DB_NAME, null, DB_VERSION);
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    // Tables
    public static final class Tables {
        /**
         * These constants name tables in the DDL and in the upgrade steps. my_app_info and pwa_app
         * are also spelled out in their CREATE statements, and card_info has no constant, so a
         * rename has to change both places.
         */
        public static final String TABLE_INSTALLED_APP_INFO = "installed_app_info";

        public static final String TABLE_RPK_PROCESS_HISTORY = "rpk_process_history";

        public static final String TABLE_APP_PROCESS_INFO = "app_process_info";

        public static final String TABLE_MY_APP = "my_app_info";

        public static final String TABLE_FLOAT_MENU_POSITION = "float_menu_position";

        public static final String TABLE_PWA_APP = "pwa_app";

        /**
         * Private so the constants holder is never instantiated.
         */
        private Tables() {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when no database file exists, and upgradeFrom is skipped then. The schema
        // built here must therefore equal what a version 1 database reaches after all the upgrade
        // steps. None of these tables refers to another, so they do not depend on one another's
        // creation order.
        createInstalledAppsTable(db);
        createAppProcessTable(db);
        createRpkHistoryTable(db);
        createMyAppsTable(db);
        createFloatMenuPositionTable(db);
        createPwaAppTable(db);
        createCardInfoTable(db);
    }

    /**
     * add table:card_info (version 21), the card entrances of the installed apps.
     */
    private void createCardInfoTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createCardInfoTable begin");
        // IF NOT EXISTS lets both onCreate and the version 20 upgrade step use this method.
        // card_key is UNIQUE, so a plain insert of an existing key fails. The declared type LONG
        // gives the column NUMERIC affinity under SQLite's type rules.
        db.execSQL("CREATE TABLE IF NOT EXISTS card_info" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "card_key TEXT UNIQUE," +
                "package_name TEXT," +
                "card_name TEXT," +
                "card_path TEXT," +
                "component TEXT," +
                "distribute TEXT," +
                "card_id TEXT," +
                "min_platform_version INTEGER DEFAULT 0," +
                "update_time LONG DEFAULT 0" +
                ");");
        FastAppLog.debug(LOG_TAG, "createCardInfoTable end");
    }

    private void createPwaAppTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createPwaAppTable begin");
        // Keyed by manifest_url, so one row exists per manifest. update_time is TEXT here, unlike
        // the numeric update_time in card_info.
        db.execSQL("CREATE TABLE IF NOT EXISTS pwa_app" +
                "(manifest_url TEXT PRIMARY KEY NOT NULL," +
                "web_page_url TEXT," +
                "manifest_json TEXT," +
                "package_name TEXT," +
                "app_name TEXT," +
                "icon TEXT," +
                "app_version TEXT," +
                "host_apk_name TEXT," +
                "host_apk_version TEXT," +
                "update_time TEXT" +
                ");");
        FastAppLog.debug(LOG_TAG, "createPwaAppTable end");
    }

    /**
     * add table:my_app_info
     */
    private void createMyAppsTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createMyAppsTable begin");
        // This already includes the three detail columns that the version 14 step adds. That is
        // why addAppDetailColumns probes my_app_info before altering it.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS my_app_info(" +
                        "app_package_name TEXT PRIMARY KEY NOT NULL," +
                        "from_type INTEGER DEFAULT 0," +
                        "app_id TEXT," +
                        "app_name TEXT," +
                        "app_certificate_hash TEXT," +
                        "app_icon TEXT," +
                        "app_icon_process TEXT," +
                        "rpk_type INTEGER DEFAULT 0," +
                        "notify_count INTEGER DEFAULT 0," +
                        "position INTEGER DEFAULT 0," +
                        "path TEXT," +
                        "path_hash TEXT," +
                        "icon_url TEXT," +
                        "url TEXT," +
                        "app_type TEXT," +
                        "app_detail_type INTEGER DEFAULT 0," +
                        "app_show_detail_url TEXT," +
                        "app_exemption_type INTEGER DEFAULT 0" +
                        ");");
        FastAppLog.debug(LOG_TAG, "createMyAppsTable end");
    }

    /**
     * add table:float_menu_position
     */
    private void createFloatMenuPositionTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createFloatMenuPositionTable begin");
        // One row per package. Both coordinates are stored as TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Tables.TABLE_FLOAT_MENU_POSITION + "(" +
                "app_package_name TEXT PRIMARY KEY NOT NULL," +
                "position_x TEXT," +
                "position_y TEXT" +
                ");");
        FastAppLog.debug(LOG_TAG, "createFloatMenuPositionTable end");
    }

    /**
     * add table:installed_app_info
     */
    private void createInstalledAppsTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createInstalledAppsTable begin");
        // Plain CREATE TABLE without IF NOT EXISTS, so this only runs on a fresh database. The
        // statement already holds every column that later steps add to this table, such as
        // icon_url (step 17) and permission_reasons (step 19).
        db.execSQL(
                "CREATE TABLE " + Tables.TABLE_INSTALLED_APP_INFO + " (" +
                        "app_package_name TEXT PRIMARY KEY NOT NULL," +
                        "app_id TEXT," +
                        "app_name TEXT," +
                        "permission_reasons TEXT," +
                        "app_version TEXT," +
                        "app_version_name TEXT," +
                        "app_shortcut_exist INTEGER," +
                        "app_shortcut_is_remind_create INTEGER," +
                        "app_load_path TEXT," +
                        "app_load_path_hash TEXT," +
                        "app_load_cache_path TEXT," +
                        "app_certificate_hash TEXT," +
                        "app_last_use_time LONG," +
                        "app_icon TEXT," +
                        "app_icon_process TEXT," +
                        "app_top_exist INTEGER DEFAULT 0," +
                        "app_need_update INTEGER DEFAULT 0," +
                        "app_shortcutused_times INTEGER DEFAULT 0," +
                        "app_last_top_time LONG DEFAULT 0," +
                        "rpk_type INTEGER DEFAULT 0," +
                        "app_type TEXT," +
                        "is_plugin INTEGER," +
                        "app_signature_hash TEXT," +
                        "app_detail_type INTEGER DEFAULT 0," +
                        "app_show_detail_url TEXT," +
                        "app_exemption_type INTEGER DEFAULT 0," +
                        "min_platform_version INTEGER DEFAULT 0," +
                        "icon_url TEXT" +
                        ");");
        FastAppLog.debug(LOG_TAG, "createInstalledAppsTable end");
    }

    /**
     * add table:app_process_info
     */
    private void createAppProcessTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createAppProcessTable begin");
        // Keyed by process name. app_package_name is not unique, so several processes can point to
        // one package.
        db.execSQL(
                "CREATE TABLE " + Tables.TABLE_APP_PROCESS_INFO + " (" +
                        "app_process_name TEXT PRIMARY KEY NOT NULL," +
                        "app_process_id INTEGER," +
                        "app_process_create_time LONG," +
                        "app_package_name TEXT," +
                        "app_load_path TEXT," +
                        "app_type TEXT," +
                        "app_process_dirty INTEGER DEFAULT 0" +
                        ");");
        FastAppLog.debug(LOG_TAG, "createAppProcessTable end");
    }

    /**
     * add table:rpk_process_history
     */
    private void createRpkHistoryTable(SQLiteDatabase db) {
        FastAppLog.debug(LOG_TAG, "createRpkHistoryTable begin");
        // This table has no key, so nothing stops several rows for the same package. It is created
        // without IF NOT EXISTS, and the version 9 step reaches it only for databases old enough
        // not to have it.
        db.execSQL(
                "CREATE TABLE " + Tables.TABLE_RPK_PROCESS_HISTORY + " (" +
                        "rpk_package_name TEXT," +
                        "rpk_last_use_time LONG DEFAULT 0," +
                        "rpk_name TEXT," +
                        "rpk_isdeleted INTEGER DEFAULT 0" +
                        ");");
        FastAppLog.debug(LOG_TAG, "createRpkHistoryTable end");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FastAppLog.info(LOG_TAG, "update db version from " + oldVersion + " to " + newVersion);

        // A failing upgrade step stops the remaining steps
        try {
            // The exception is rethrown, so SQLiteOpenHelper rolls back and keeps oldVersion; the
            // upgrade runs again on a later open.
            upgradeFrom(db, oldVersion);
        } catch (SQLException ex) {
            // Only SQLException is logged here. Other runtime exceptions from the manager calls in
            // the upgrade steps pass through unlogged, but still leave the upgrade transaction
            // uncommitted.
            FastAppLog.error(LOG_TAG, "onUpgrade SQLException.");
            throw ex;
        }
    }

    /**
     * The checks have no else and no early return, so the steps add up. For example, oldVersion 15
     * runs the PWA table, min_platform_version, icon_url, agreement, permission_reasons and
     * card_info steps, in that order. The order matters because step 14 alters my_app_info, which
     * step 10 creates.
     */
    private void upgradeFrom(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 1) {
            addAppIconColumn(db);
        }

        if (oldVersion <= 2) {
            addTopColumns(db);
        }

        if (oldVersion <= 3) {
            addVersionNameAndIconProcessColumns(db);
        }

        if (oldVersion <= 4) {
            addNeedUpdateColumn(db);
        }

        if (oldVersion <= 5) {
            addShortcutUsedTimesColumn(db);
        }

        if (oldVersion <= 6) {
            addRpkTypeColumn(db);
        }

        if (oldVersion <= 7) {
            addAppTypeColumn(db);
        }

        if (oldVersion <= 8) {
            addAppProcessColumns(db);
        }

        if (oldVersion <= 9) {
            addRpkHistoryTable(db);
        }

        if (oldVersion <= 10) {
            addMyAppsTableAndPluginColumn(db);
        }

        if (oldVersion <= 11) {
            addSignatureHashColumn(db);
        }

        if (oldVersion <= 12) {
            // This step takes no db argument. It changes data only through the managers it calls
            // with appContext.
            refreshIconsAndLabels();
        }

        if (oldVersion <= 13) {
            addFloatMenuPositionTable(db);
        }

        if (oldVersion <= 14) {
            addAppDetailColumns(db);
        }

        if (oldVersion <= 15) {
            addPwaAppTable(db);
        }

        if (oldVersion <= 16) {
            addMinPlatformVersionColumn(db);
        }

        if (oldVersion <= 17) {
            addIconUrlColumn(db);
        }

        if (oldVersion <= 18) {
            // The db argument is passed but not used by this step.
            launchAgreement(db);
        }

        // add permission reason
        if (oldVersion <= 19) {
            addPermissionReasonsColumn(db);
        }

        if (oldVersion <= 20) {
            // Reuses the onCreate method. Its IF NOT EXISTS keeps it harmless if card_info is
            // already present.
            createCardInfoTable(db);
        }
    }

    private void addPermissionReasonsColumn(SQLiteDatabase db) {
        // SQLite rejects ADD of a column that already exists. The resulting SQLException is
        // rethrown by onUpgrade and aborts the whole upgrade.
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add " +
                "permission_reasons" + " TEXT");
    }

    private void launchAgreement(SQLiteDatabase db) {
        // A new launcher is created on each call and receives only the application context.
        new AgreementLauncher().launch(appContext);
    }

    private void addIconUrlColumn(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add " +
                "icon_url" + " TEXT");
        // Icons are refreshed only when the stored agreement_version equals the bundled resource
        // value. With no stored preference, getString returns null, equals(null) is false, and
        // only the column is added.
        Resources res = appContext.getResources();
        String existAgreementVersion = FastAppPreferences.getInstance(appContext)
                .getString("agreement_version", (String) null);
        String curAgreementVersion = res.getString(R.string.agreementVersion);
        if (curAgreementVersion.equals(existAgreementVersion)) {
            new FastAppDbManager(appContext).updateAppIcons(appContext);
        }
    }

    private void addMinPlatformVersionColumn(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add " +
                "min_platform_version" + " INTEGER DEFAULT 0");
    }

    private void addPwaAppTable(SQLiteDatabase db) {
        createPwaAppTable(db);
    }

    /**
     * Adds the detail display columns to installed_app_info and my_app_info
     */
    private void addAppDetailColumns(SQLiteDatabase db) {
        // 64 is only the initial capacity. The builder grows for longer statements.
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_detail_type").append(" INTEGER DEFAULT 0");
        db.execSQL(sql.toString());
        // Resetting the length is needed between statements, because otherwise the next ALTER
        // would be appended to the previous SQL text.
        sql.setLength(0);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_show_detail_url").append(" TEXT");
        db.execSQL(sql.toString());
        sql.setLength(0);

        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_exemption_type").append(" INTEGER DEFAULT 0");
        db.execSQL(sql.toString());
        sql.setLength(0);

        // my_app_info created by the version 10 step already has these columns.
        if (hasColumn(db, Tables.TABLE_MY_APP, "app_detail_type")) {
            // Only app_detail_type is probed. The three my_app_info columns are treated as all
            // present or all absent, so returning here skips every alter of that table.
            return;
        }
        sql.append("alter table ").append(Tables.TABLE_MY_APP).append(" add ").append(
                "app_detail_type").append(" INTEGER DEFAULT 0");
        db.execSQL(sql.toString());
        sql.setLength(0);
        sql.append("alter table ").append(Tables.TABLE_MY_APP).append(" add ").append(
                "app_show_detail_url").append(" TEXT");
        db.execSQL(sql.toString());
        sql.setLength(0);
        sql.append("alter table ").append(Tables.TABLE_MY_APP).append(" add ").append(
                "app_exemption_type").append(" INTEGER DEFAULT 0");
        db.execSQL(sql.toString());
    }

    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 reads no rows, but the cursor still reports the table's columns. getColumnIndex
        // returns -1 for a missing name. The table name is concatenated into the SQL, so callers
        // pass the Tables constants.
        Cursor cursor = db.rawQuery("select * from " + table + " limit 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            // Closing in finally releases the cursor even if getColumnIndex throws.
            cursor.close();
        }
    }

    /**
     * Creates my_app_info, migrates the history into it and adds the is_plugin column
     */
    private void addMyAppsTableAndPluginColumn(SQLiteDatabase db) {
        // The table is created first so that the history migration has my_app_info to write into.
        // CREATE IF NOT EXISTS makes this a no-op when the table is already there.
        createMyAppsTable(db);
        MyAppManager.getInstance().migrateFromHistory(appContext);

        // Add column;
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "is_plugin").append(" INTEGER");
        // No default is given, so existing installed_app_info rows get NULL in is_plugin.
        db.execSQL(sql.toString());
    }

    private void addSignatureHashColumn(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_signature_hash").append(" TEXT");
        db.execSQL(sql.toString());
    }

    private void addFloatMenuPositionTable(SQLiteDatabase db) {
        createFloatMenuPositionTable(db);
    }

    /**
     * Does nothing for a null or empty builder. Otherwise delete(0, length) empties it, which has
     * the same effect as the setLength(0) calls used elsewhere.
     */
    private void clearBuilder(StringBuilder sql) {
        if (sql == null || sql.length() == 0) {
            return;
        }
        sql.delete(0, sql.length());
    }

    private void addRpkHistoryTable(SQLiteDatabase db) {
        createRpkHistoryTable(db);
    }

    /**
     * add field:app_type/app_process_dirty to app_process_info
     */
    private void addAppProcessColumns(SQLiteDatabase db) {
        // Each ALTER TABLE adds one column, so the two columns need two statements from the same
        // builder.
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_APP_PROCESS_INFO).append(" add ").append(
                "app_type").append(" TEXT");
        db.execSQL(sql.toString());
        // Clears the first statement before the second is built. Otherwise the SQL would contain
        // both and fail.
        sql.setLength(0);
        sql.append("alter table ").append(Tables.TABLE_APP_PROCESS_INFO).append(" add ").append(
                "app_process_dirty").append(" INTEGER DEFAULT 0");
        db.execSQL(sql.toString());
    }

    private void addAppTypeColumn(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_type").append(" TEXT");
        db.execSQL(sql.toString());
    }

    /**
     * add field：rpk_type field
     */
    private void addRpkTypeColumn(SQLiteDatabase db) {
        // DEFAULT 0 gives existing rows rpk_type 0 instead of NULL.
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add rpk_type INTEGER default 0");
    }

    /**
     * add field:app_shortcutused_times field
     */
    private void addShortcutUsedTimesColumn(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add " +
                "app_shortcutused_times" + " INTEGER default 0");
    }

    /**
     * add field:app_need_update field
     */
    private void addNeedUpdateColumn(SQLiteDatabase db) {
        db.execSQL("alter table " + Tables.TABLE_INSTALLED_APP_INFO + " add " +
                "app_need_update" + " INTEGER default 0");
    }

    /**
     * add field:app_version_name/app_icon_process
     */
    private void addVersionNameAndIconProcessColumns(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_version_name").append(" TEXT");
        db.execSQL(sql.toString());
        // Empties the builder so the second ALTER starts from an empty string.
        clearBuilder(sql);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_icon_process").append(" TEXT");
        db.execSQL(sql.toString());
    }

    /**
     * add field:app_top_exist/app_last_top_time
     */
    private void addTopColumns(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_top_exist").append(" INTEGER default 0");
        db.execSQL(sql.toString());
        // Same reset as in addVersionNameAndIconProcessColumns, before the app_last_top_time
        // statement is built.
        clearBuilder(sql);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_last_top_time").append(" LONG default 0");
        db.execSQL(sql.toString());
    }

    /**
     * add field:app_icon
     */
    private void addAppIconColumn(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder(64);
        sql.append("alter table ").append(Tables.TABLE_INSTALLED_APP_INFO).append(" add ").append(
                "app_icon").append(" TEXT");
        // Existing rows get NULL in app_icon, since no default is declared.
        db.execSQL(sql.toString());
    }

    /**
     * Refreshes the app icons and labels, then the shortcuts
     */
    private void refreshIconsAndLabels() {
        // Refresh my-app icons
        MyAppManager.getInstance().refreshAppIcons(appContext);
        // Refresh installed app labels
        new FastAppDbManager(appContext).updateAppLabels(appContext);

        // Refresh shortcuts after the refresh above
        new ShortcutHelper().refreshShortcut(appContext);
        // Logged only after all three refresh calls return. An exception from any of them skips
        // the shortcut refresh and this log.
        FastAppLog.info(LOG_TAG, "update db version updateIconLogoFromHistory ");
    }
}
