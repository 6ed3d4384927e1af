/*
 * Creates and migrates a local SQLite database of eight tables through Android's SQLiteOpenHelper
 * at schema version 29. A new database gets every table in onCreate, straight from the create
 * methods with the full current column set. An existing database goes from onUpgrade into
 * runUpgradeSteps, a cumulative chain in which step N runs whenever the stored version is at most
 * N. Most steps add columns with ALTER TABLE, while some call other app managers, preferences or a
 * whitelist update request. Several create methods also serve as upgrade steps, so later steps
 * check for a column before altering a table that may already carry it. The upgradeStep field
 * records the step in progress so that a failure can be reported with it through
 * MaintainDataReporter.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.CheckUpdatePreferences;
import com.huawei.fastapp.ProgressResult;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastAppHolder;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateRequester;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Holds the database file name, the version and the create and upgrade logic. Callers get
 * connections through the inherited getWritableDatabase or getReadableDatabase, which run onCreate
 * or onUpgrade on first open.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag, also passed as the first argument of both ProgressResult reports built in
     * onUpgrade.
     */
    private static final String TAG = "DBHelper";

    private static final int DEFAULT_VERSION = 0;
    /**
     * File name under the app's databases directory. Changing it makes SQLiteOpenHelper open a
     * separate, empty database and run onCreate there instead of upgrading the existing one.
     */
    private static final String DATABASE_NAME = "engine.com.huawei.fastapp.db";

    /**
     * Current schema version. SQLiteOpenHelper calls onUpgrade when the stored version is lower
     * and onCreate when no database exists. Raising it to 30 needs a new block in runUpgradeSteps
     * guarded by oldVersion <= 29, plus the same column change in the matching create method, so
     * that fresh and upgraded databases match.
     */
    private static final int DATABASE_VERSION = 29;

    /**
     * Application context, or null if the constructor got null. upgradeDBTo23 returns early on
     * null; the other steps pass it as is to managers and preferences.
     */
    private Context context;

    /**
     * Number of the upgrade step now running. It is written before each step in runUpgradeSteps so
     * the SQLException handler in onUpgrade can report where migration stopped. It is 0 when no
     * upgrade is running or after all steps have finished.
     */
    private int upgradeStep = 0;

    /**
     * Only records the arguments; the database file is not opened until a connection is first
     * requested. The application context is kept in place of the one passed in, so a short-lived
     * component passed here is not retained.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Step 10. Makes sure my_app_info exists, created with the full current schema when absent,
     * before AppManager.migrateFromHistory runs with the context. It then adds is_plugin to
     * installed_app_info. Because my_app_info may be created here already holding columns that
     * later steps add, steps 14, 21 and 28 check for those columns first.
     */
    private void addIsPluginColumn(SQLiteDatabase sqLiteDatabase) {
        createMyAppsTable(sqLiteDatabase);

        AppManager.getInstance().migrateFromHistory(context);

        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("is_plugin")
                .append(" INTEGER");
        // is_plugin has no default, so rows that existed before the upgrade hold null in it.
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 11: adds app_signature_hash as a nullable TEXT column, so existing rows read null until
     * written.
     */
    private void addAppSignatureHashColumn(SQLiteDatabase sqLiteDatabase) {

        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("app_signature_hash")
            .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 12. Runs no SQL itself. It calls AppManager.normalizeAll and then
     * FastAppDBManager.updateSortOrder with the context, then releases the config held by
     * FastAppHolder when one is present.
     */
    private void updateIconLogoFromHistory() {
        AppManager.getInstance().normalizeAll(this.context);

        new FastAppDBManager(this.context).updateSortOrder(this.context);

        if (FastAppHolder.getInstance().getConfig() != null) {
            FastAppHolder.getInstance().getConfig().release(this.context);
        }

        FastLogUtils.i(TAG, "update db version updateIconLogoFromHistory ");

    }

    /**
     * Step 13: creates float_menu_position. Because the create uses IF NOT EXISTS, this step does
     * not fail when the table is already there.
     */
    private void upgradeToFloatMenuPosition(SQLiteDatabase sqLiteDatabase) {
        createFloatMenuPositionTable(sqLiteDatabase);
    }

    /**
     * Step 14. installed_app_info always gets the three detail columns. my_app_info gets them only
     * if its app_detail_type column is missing. When step 10 created that table in this same
     * upgrade, it already carries all three, and adding any of them again would throw. Checking
     * one column stands for all three because they are always added together.
     */
    private void addAppDetailColumns(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("app_detail_type")
            .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());

        // setLength(0) empties the builder so the next statement does not carry over the text of
        // the previous one.
        builder.setLength(0);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_show_detail_url")
                .append(" TEXT");
            sqLiteDatabase.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_exemption_type")
                .append(" INTEGER DEFAULT 0");
            sqLiteDatabase.execSQL(builder.toString());


        if (hasColumn(sqLiteDatabase, "my_app_info", "app_detail_type")) {
            return;
        }
        builder.setLength(0);
        builder.append("alter table ")
                .append("my_app_info")
                .append(" add ")
                .append("app_detail_type")
                .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ")
            .append("my_app_info")
            .append(" add ")
            .append("app_show_detail_url")
            .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ")
            .append("my_app_info")
            .append(" add ")
            .append("app_exemption_type")
            .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 15: creates pwa_app when absent.
     */
    private void upgradeToPwaAppTable(SQLiteDatabase sqLiteDatabase) {
        createPwaAppTable(sqLiteDatabase);
    }

    /**
     * Step 16: min_platform_version defaults to 0, so rows that existed before the upgrade read 0
     * rather than null.
     */
    private void addMinPlatformVersionColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("min_platform_version")
            .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 17: adds icon_url. upgradeDBTo23 later asks FastAppDBManager to refetch icon_url only
     * when the upgrade started at version 17 or lower, the cases in which this column was added
     * with no values during the same upgrade.
     */
    private void addIconUrlColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("icon_url")
            .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
    }

    private void upgradeToVersion18(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Step 1, the first block any upgrade can reach. SQLiteOpenHelper calls onCreate rather than
     * onUpgrade for version 0, so oldVersion is at least 1.
     */
    private void addAppIconColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_icon")
                .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 2: adds app_top_exist and app_last_top_time, both defaulting to 0. LONG is not a SQLite
     * storage type; SQLite gives such a column NUMERIC affinity, which stores whole numbers as
     * integers.
     */
    private void addAppTopColumns(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_top_exist")
                .append(" INTEGER default 0");
        sqLiteDatabase.execSQL(builder.toString());
        clearBuilder(builder);

        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_last_top_time")
                .append(" LONG default 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 3: adds app_version_name and app_icon_process, both nullable TEXT.
     */
    private void addAppVersionNameColumns(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_version_name")
                .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
        clearBuilder(builder);

        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_icon_process")
                .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 4: adds app_need_update, defaulting to 0 for existing rows.
     */
    private void addAppNeedUpdateColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_need_update")
                .append(" INTEGER default 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 5: adds app_shortcutused_times, defaulting to 0 for existing rows.
     */
    private void addAppShortcutUsedTimesColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_shortcutused_times")
                .append(" INTEGER default 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 6, written as one literal statement instead of a builder, with the same effect as the
     * other ALTER steps: rpk_type defaults to 0.
     */
    private void addRpkTypeColumn(SQLiteDatabase sqLiteDatabase) {
        String sql = "alter table installed_app_info add rpk_type INTEGER default 0";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Step 7: adds app_type as nullable TEXT to installed_app_info.
     */
    private void addAppTypeColumn(SQLiteDatabase sqliteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_type")
                .append(" TEXT");
        sqliteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 8: adds to app_process_info the two columns that createAppProcessTable also declares.
     * app_process_dirty defaults to 0.
     */
    private void addAppProcessColumns(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("app_process_info")
                .append(" add ")
                .append("app_type")
                .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ")
            .append("app_process_info")
            .append(" add ")
            .append("app_process_dirty")
            .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Called once, after the last step succeeds, so a failure leaves upgradeStep at the failing
     * step for the report.
     */
    private void resetUpgradeStep() {
        upgradeStep = 0;
    }

    /**
     * Whether the table already has the column, as when a create method made it with the current
     * schema earlier in the same upgrade.
     */
    private boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 returns no rows, but the cursor still exposes the table's column names. The
        // table must exist, or rawQuery throws. The table name is concatenated into the SQL, and
        // every caller here passes a fixed literal.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) != -1;
        } finally {
            // Closed in finally so the cursor is released both on the normal return and when
            // getColumnIndex throws.
            cursor.close();
        }
    }

    /**
     * Applies every step from oldVersion onward, in ascending order. Block N brings the schema
     * from N to N+1, so a database at 26 runs steps 26, 27 and 28 and ends at 29. The blocks are
     * separate ifs, not else-if, so each later block also runs. A SQLException from any step skips
     * the remaining steps and propagates to onUpgrade.
     */
    private void runUpgradeSteps(SQLiteDatabase sqLiteDatabase, int oldVersion) {
        if (oldVersion <= 1) {
            // upgradeStep is set before each call so that a failure inside the step reports this
            // number.
            upgradeStep = 1;
            addAppIconColumn(sqLiteDatabase);
        }
        if (oldVersion <= 2) {
            upgradeStep = 2;
            addAppTopColumns(sqLiteDatabase);
        }
        if (oldVersion <= 3) {
            upgradeStep = 3;
            addAppVersionNameColumns(sqLiteDatabase);
        }
        if (oldVersion <= 4) {
            upgradeStep = 4;
            addAppNeedUpdateColumn(sqLiteDatabase);
        }
        if (oldVersion <= 5) {
            upgradeStep = 5;
            addAppShortcutUsedTimesColumn(sqLiteDatabase);
        }
        if (oldVersion <= 6) {
            upgradeStep = 6;
            addRpkTypeColumn(sqLiteDatabase);
        }
        if (oldVersion <= 7) {
            upgradeStep = 7;
            addAppTypeColumn(sqLiteDatabase);
        }
        // add app_process_dirty
        if (oldVersion <= 8) {
            upgradeStep = 8;
            addAppProcessColumns(sqLiteDatabase);
        }
        // rpk history
        if (oldVersion <= 9) {
            upgradeStep = 9;
            addRpkHistoryTable(sqLiteDatabase);
        }
        if (oldVersion <= 10) {
            upgradeStep = 10;
            addIsPluginColumn(sqLiteDatabase);
        }
        if (oldVersion <= 11) {
            upgradeStep = 11;
            addAppSignatureHashColumn(sqLiteDatabase);
        }
        if (oldVersion <= 12) {
            upgradeStep = 12;
            updateIconLogoFromHistory();
        }
        if (oldVersion <= 13) {
            upgradeStep = 13;
            upgradeToFloatMenuPosition(sqLiteDatabase);
        }

        if (oldVersion <= 14) {
            upgradeStep = 14;
            addAppDetailColumns(sqLiteDatabase);
        }

        if (oldVersion <= 15) {
            upgradeStep = 15;
            upgradeToPwaAppTable(sqLiteDatabase);
        }

        if (oldVersion <= 16) {
            upgradeStep = 16;
            addMinPlatformVersionColumn(sqLiteDatabase);
        }
        if (oldVersion <= 17) {
            upgradeStep = 17;
            addIconUrlColumn(sqLiteDatabase);
        }
        if (oldVersion <= 18) {
            upgradeStep = 18;
            upgradeToVersion18(sqLiteDatabase);
        }
        if (oldVersion <= 19) {
            upgradeStep = 19;
            addPermissionReasonsColumn(sqLiteDatabase);
        }
        if (oldVersion <= 20) {
            upgradeStep = 20;
            upgradeDBTo21(sqLiteDatabase);
        }
        if (oldVersion <= 21) {
            upgradeStep = 21;
            upgradeDBTo22(sqLiteDatabase);
        }
        // The only step that also receives oldVersion, because it branches on the exact starting
        // version.
        if (oldVersion <= 22) {
            upgradeStep = 22;
            upgradeDBTo23(oldVersion, sqLiteDatabase);
        }
        if (oldVersion <= 23) {
            upgradeStep = 23;
            upgradeDBTo24(sqLiteDatabase);
        }
        // Step 24 takes no database handle; it works only through preferences and an update
        // request.
        if (oldVersion <= 24) {
            upgradeStep = 24;
            upgradeDBTo25();
        }
        if (oldVersion <= 25) {
            upgradeStep = 25;
            upgradeDBTo26(sqLiteDatabase);
        }

        if (oldVersion <= 26) {
            upgradeStep = 26;
            addCertificateValidityIsFirstColumn(sqLiteDatabase);
        }
        if (oldVersion <= 27) {
            upgradeStep = 27;
            upgradeDBTo28(sqLiteDatabase);
        }
        if (oldVersion <= 28) {
            upgradeStep = 28;
            upgradeDBTo29(sqLiteDatabase);
        }

        // Reached only when no step threw.
        resetUpgradeStep();
    }

    /**
     * Empties the builder. Null or already empty input returns at once, so a null builder does not
     * throw here.
     */
    private void clearBuilder(StringBuilder builder) {
        if (builder == null || builder.length() == 0) {
            return;
        }
        builder.delete(0, builder.length());
    }

    /**
     * Builds app_process_info with the current columns. Only onCreate calls it, and a plain CREATE
     * TABLE throws if the table already exists. The process name is the primary key, so each
     * process name has one row.
     */
    private void createAppProcessTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createAppProcessTable begin");
        // app_process_info
        StringBuilder stringBuilder = new StringBuilder(64);

        stringBuilder.append("CREATE TABLE");
        stringBuilder.append(" ");
        stringBuilder.append("app_process_info");
        stringBuilder.append(" ");
        stringBuilder.append("(");

        stringBuilder.append("app_process_name");
        stringBuilder.append(" ");
        stringBuilder.append("TEXT");
        stringBuilder.append(" ");
        stringBuilder.append("PRIMARY KEY NOT NULL");
        stringBuilder.append(",");

        stringBuilder.append("app_process_id");
        stringBuilder.append(" ");
        stringBuilder.append("INTEGER");
        stringBuilder.append(",");

        stringBuilder.append("app_process_create_time");
        stringBuilder.append(" ");
        stringBuilder.append("LONG");
        stringBuilder.append(",");

        stringBuilder.append("app_package_name");
        stringBuilder.append(" ");
        stringBuilder.append("TEXT");
        stringBuilder.append(",");

        stringBuilder.append("app_load_path");
        stringBuilder.append(" ");
        stringBuilder.append("TEXT");
        stringBuilder.append(",");

        stringBuilder.append("app_type");
        stringBuilder.append(" ");
        stringBuilder.append("TEXT");
        stringBuilder.append(",");

        stringBuilder.append("app_process_dirty");
        stringBuilder.append(" INTEGER DEFAULT 0");
        stringBuilder.append(")");
        stringBuilder.append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createAppProcessTable end");
    }

    /**
     * Uses CREATE TABLE IF NOT EXISTS because both onCreate and step 13 call it. Each package has
     * one row, and the x and y positions are stored as TEXT.
     */
    private void createFloatMenuPositionTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createFloatMenuPositionTable begin");
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS")
            .append(" ")
            .append("float_menu_position")
            .append("(")
            .append("app_package_name")
            .append(" ")
            .append("TEXT")
            .append(" ")
            .append("PRIMARY KEY NOT NULL")
            .append(",")
            .append("position_x")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("position_y")
            .append(" ")
            .append("TEXT")
            .append(")")
            .append(";");
        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createFloatMenuPositionTable end");
    }

    /**
     * Builds installed_app_info with every column the upgrade steps add, so fresh and upgraded
     * databases have the same column set, though in a different order: ALTER appends, so
     * permission_reasons, for example, comes last in an upgraded table. Only onCreate calls it,
     * with a plain CREATE TABLE. A new column must go both here and into a new upgrade step.
     */
    private void createInstalledAppsTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createInstalledAppsTable begin");
        // installed_app_info
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE")
            .append(" ")
            .append("installed_app_info")
            .append(" ")
            .append("(")
            .append("app_package_name")
            .append(" ")
            .append("TEXT")
            .append(" ")
            .append("PRIMARY KEY NOT NULL")
            .append(",")
            .append("app_id")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("permission_reasons")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_version")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_version_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_shortcut_exist")
            .append(" ")
            .append("INTEGER")
            .append(",")
            .append("app_shortcut_is_remind_create")
            .append(" ")
            .append("INTEGER")
            .append(",")
            .append("app_load_path")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_load_path_hash")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_load_cache_path")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_certificate_hash")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_last_use_time")
            .append(" ")
            .append("LONG")
            .append(",")
            .append("app_icon")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_icon_process")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_top_exist")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_need_update")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_shortcutused_times")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_last_top_time")
            .append(" ")
            .append("LONG DEFAULT 0")
            .append(",")
            .append("rpk_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_type")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("is_plugin")
            .append(" ")
            .append("INTEGER")
            .append(",")
            .append("app_signature_hash")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_detail_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_show_detail_url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_exemption_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_certificate_validity_time")
            .append(" ")
            .append("LONG DEFAULT 0")
            .append(",")
            .append("app_certificate_validity_is_first")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("min_platform_version")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("icon_url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_service_type")
            .append(" ")
            .append("INTEGER DEFAULT ")
            .append("-1")
            .append(",")
            .append("hw_fapp_channel_id")
            .append(" TEXT")
            .append(",")
            .append("callback")
            .append(" TEXT")
            .append(")")
            .append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createInstalledAppsTable end");
    }

    /**
     * Uses IF NOT EXISTS because both onCreate and step 10 call it. It also declares the columns
     * that steps 14, 21 and 28 add, which is why those steps test hasColumn on my_app_info first.
     * A new column here needs the same guard in its upgrade step.
     */
    private void createMyAppsTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createMyAppsTable begin");
        // my_app_info
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS")
            .append(" ")
            .append("my_app_info")
            .append("(")
            .append("app_package_name")
            .append(" ")
            .append("TEXT")
            .append(" ")
            .append("PRIMARY KEY NOT NULL")
            .append(",")

            .append("from_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_id")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_certificate_hash")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_icon")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_icon_process")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("rpk_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("notify_count")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("position")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("path")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("path_hash")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("icon_url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_type")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_detail_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_show_detail_url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_exemption_type")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("app_service_type")
            .append(" ")
            .append("INTEGER DEFAULT ")
            .append("-1")
            .append(",")
            .append("hw_fapp_channel_id")
            .append(" TEXT")
            .append(",")
            .append("callback")
            .append(" TEXT")
            .append(")")
            .append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createMyAppsTable end");
    }

    /**
     * Called from onCreate and step 15. manifest_url is the primary key, so each manifest URL has
     * one row.
     */
    private void createPwaAppTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createPwaAppTable begin");
        // pwa_app
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS")
            .append(" ")
            .append("pwa_app")
            .append("(")
            .append("manifest_url")
            .append(" ")
            .append("TEXT")
            .append(" ")
            .append("PRIMARY KEY NOT NULL")
            .append(",")

            .append("web_page_url")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("manifest_json")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("package_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("icon")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_version")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("host_apk_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("host_apk_version")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("update_time")
            .append(" ")
            .append("TEXT")
            .append(")")
            .append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createPwaAppTable end");
    }

    /**
     * Called from onCreate and from step 23 (upgradeDBTo24). Keyed by package_name, with IF NOT
     * EXISTS so that neither caller fails on an existing table.
     */
    private void createRecommendAppTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createRecommendAppTable begin");
        // recommend_app
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS")
                .append(" ")
                .append("recommend_app")
                .append("(")
                .append("package_name")
                .append(" ")
                .append("TEXT")
                .append(" ")
                .append("PRIMARY KEY NOT NULL")
                .append(",")
                .append("app_id")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("app_name")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("memo")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("icon_url")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("icon_process_icon")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("comment")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("down_url")
                .append(" ")
                .append("TEXT")
                .append(",")
                .append("update_time")
                .append(" ")
                .append("TEXT")
                .append(")")
                .append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createRecommendAppTable end");
    }

    /**
     * Plain CREATE TABLE with no primary key, called from onCreate and step 9. The same package
     * name may appear in several rows, and calling it when the table already exists throws
     * SQLException.
     */
    private void createRpkHistoryTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createRpkHistoryTable begin");
        // rpk_process_history
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE")
            .append(" ")
            .append("rpk_process_history")
            .append(" ")
            .append("(")
            .append("rpk_package_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("rpk_last_use_time")
            .append(" ")
            .append("LONG")
            .append(" ")
            .append("DEFAULT 0")
            .append(",")
            .append("rpk_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("rpk_isdeleted")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(")")
            .append(";");

        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createRpkHistoryTable end");
    }

    /**
     * Uses IF NOT EXISTS and is called from onCreate and step 20. It already includes
     * hw_fapp_channel_id and callback, so upgradeDBTo28 checks for them before altering
     * short_cut_info.
     */
    private void createShortCutInfoTable(SQLiteDatabase db) {
        FastLogUtils.d(TAG, "createFloatMenuPositionTable begin");
        // short_cut_info
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("CREATE TABLE IF NOT EXISTS")
            .append(" ")
            .append("short_cut_info")
            .append("(")
            .append("package_name")
            .append(" ")
            .append("TEXT")
            .append(" ")
            .append("PRIMARY KEY NOT NULL")
            .append(",")
            .append("app_id")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("app_name")
            .append(" ")
            .append("TEXT")
            .append(",")
            .append("is_exsisted")
            .append(" ")
            .append("INTEGER DEFAULT 0")
            .append(",")
            .append("hw_fapp_channel_id")
            .append(" TEXT")
            .append(",")
            .append("callback")
            .append(" TEXT")
            .append(")")
            .append(";");
        db.execSQL(stringBuilder.toString());
        FastLogUtils.d(TAG, "createFloatMenuPositionTable end");
    }

    /**
     * Step 19: adds permission_reasons as nullable TEXT; the create method lists it fourth, while
     * an upgraded table gains it at the end.
     */
    private void addPermissionReasonsColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("permission_reasons")
            .append(" TEXT");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * Step 20: adds the short_cut_info table.
     */
    private void upgradeDBTo21(SQLiteDatabase db) {
        createShortCutInfoTable(db);
        FastLogUtils.i(TAG, "upgradeDBTo21 end");
    }

    /**
     * Step 21. app_service_type defaults to -1 here, unlike the 0 default of the other added
     * integer columns. installed_app_info always gets it. my_app_info gets it only when the column
     * is missing, because step 10 may have created that table with it during this upgrade.
     */
    private void upgradeDBTo22(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
            .append("installed_app_info")
            .append(" add ")
            .append("app_service_type")
            .append(" INTEGER DEFAULT ")
            .append("-1");
        db.execSQL(builder.toString());
        builder.setLength(0);
        builder.append("alter table ")
            .append("my_app_info")
            .append(" add ")
            .append("app_service_type")
            .append(" INTEGER DEFAULT ")
            .append("-1");
        if (!hasColumn(db, "my_app_info", "app_service_type")) {
            db.execSQL(builder.toString());
        }
        FastLogUtils.i(TAG, "upgradeDBTo22 end");
    }

    /**
     * Step 22. Starting at 22 means upgradeDBTo22 was skipped, since it needs oldVersion <= 21, so
     * my_app_info gets app_service_type here without a hasColumn check, and resetAppServiceType
     * then runs. With no context, the method stops after that SQL.
     */
    private void upgradeDBTo23(int oldVersion, SQLiteDatabase db) {
        FastLogUtils.i(TAG, "upgradeDBTo23 start");
        if (oldVersion == 22) {
            db.execSQL("alter table my_app_info add app_service_type INTEGER DEFAULT -1");
        }
        if (context == null) {
            return;
        }
        // AppEnvironment is initialised with the context before FastAppDBManager is built and
        // used.
        AppEnvironment.init(context);
        FastAppDBManager dbManager = new FastAppDBManager(context);
        if (oldVersion == 22) {
            dbManager.resetAppServiceType(context);
        }
        String existingAgreementVersion = FastAppPreferences.getInstance(context).getString("agreement_version", null);
        // Compared against the version string bundled in the app resources. A stored null never
        // matches, because equals is called on the resource string.
        String agreementVersion = context.getResources().getString(R.string.agreementVersion);
        // columns are refetched only when the current agreement version has been accepted
        if (agreementVersion.equals(existingAgreementVersion)) {
            // Example: from version 15 the list is icon_url and app_service_type. From version 20
            // it is app_service_type alone, because icon_url was not added during this upgrade.
            ArrayList<String> fieldList = new ArrayList<>();
            if (oldVersion <= 17) {
                fieldList.add("icon_url");
            }
            fieldList.add("app_service_type");
            dbManager.fetchAppInfoDetails(context, fieldList);
        }
        FastLogUtils.i(TAG, "upgradeDBTo23 end");
    }

    /**
     * Step 23: asks FastAppDBManager to download and save icons with the context, then creates
     * recommend_app when absent.
     */
    private void upgradeDBTo24(SQLiteDatabase db) {
        FastLogUtils.i(TAG, "upgradeDBTo24 start");
        FastAppDBManager dbManager = new FastAppDBManager(context);
        dbManager.downloadIconsAndSave(context);
        createRecommendAppTable(db);
    }

    /**
     * Step 24. Uses no database handle, only context and preferences. It sets the stored whitelist
     * check time to 0, tags a non-empty stored whitelist with version "1", then asks
     * RpkUpdateRequester for a whitelist update.
     */
    private void upgradeDBTo25() {
        FastLogUtils.i(TAG, "upgradeDBTo25 start");
        CheckUpdatePreferences.getInstance(context).putLong("checktime_withelist", 0L);
        JSONObject json = JSON.parseObject(FastAppPreferences.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", ""));
        // Both a null parse result and an empty object skip the write; the whitelist update
        // request below runs in every case.
        if (json != null && json.size() != 0) {
            json.put("version", "1");
            FastAppPreferences.getInstance(context)
                    .putStringByProvider("key_fasy_app_whitelist", json.toJSONString());
        }
        // Runs after both preference writes, with false and a null third argument.
        RpkUpdateRequester.checkWhitelistUpdate(context, false, null);
    }

    /**
     * Step 25: adds app_certificate_validity_time, default 0. Method names of the form
     * upgradeDBToN give the version reached, which is one above the step number that calls them.
     */
    private void upgradeDBTo26(SQLiteDatabase sqLiteDatabase) {
        FastLogUtils.i(TAG, "upgradeDBTo26 start");
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_certificate_validity_time")
                .append(" LONG DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());
        FastLogUtils.i(TAG, "upgradeDBTo26 end");
    }

    /**
     * Step 26: adds app_certificate_validity_is_first, default 0. The create method for
     * installed_app_info declares it as well.
     */
    private void addCertificateValidityIsFirstColumn(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("app_certificate_validity_is_first")
                .append(" INTEGER DEFAULT 0");
        sqLiteDatabase.execSQL(builder.toString());
    }


    /**
     * Step 27. installed_app_info always gets hw_fapp_channel_id and callback. short_cut_info gets
     * them only when hw_fapp_channel_id is missing; if step 20 created that table in this upgrade,
     * it already has both. The early return also skips the end log line.
     */
    private void upgradeDBTo28(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ").append("installed_app_info").append(" add ")
            .append("hw_fapp_channel_id").append(" TEXT");
        db.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ").append("installed_app_info").append(" add ")
            .append("callback").append(" TEXT");
        db.execSQL(builder.toString());

        if (hasColumn(db, "short_cut_info", "hw_fapp_channel_id")) {
            return;
        }
        builder.setLength(0);
        builder.append("alter table ").append("short_cut_info").append(" add ")
            .append("hw_fapp_channel_id").append(" TEXT");
        db.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ").append("short_cut_info").append(" add ")
            .append("callback").append(" TEXT");
        db.execSQL(builder.toString());
        FastLogUtils.i(TAG, "upgradeDBTo28 end");
    }

    /**
     * Step 28, the last step: adds the same two columns to my_app_info unless step 10 created it
     * with them during this upgrade. A schema change for version 30 goes in a new step after this
     * one.
     */
    private void upgradeDBTo29(SQLiteDatabase db) {
        if (hasColumn(db, "my_app_info", "hw_fapp_channel_id")) {
            return;
        }
        StringBuilder builder = new StringBuilder(64);
        builder.append("alter table ").append("my_app_info").append(" add ")
                .append("hw_fapp_channel_id").append(" TEXT");
        db.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("alter table ").append("my_app_info").append(" add ")
                .append("callback").append(" TEXT");
        db.execSQL(builder.toString());
        FastLogUtils.i(TAG, "upgradeDBTo29 end");
    }

    /**
     * Step 9: creates rpk_process_history with a plain CREATE TABLE, so it throws if the table
     * already exists.
     */
    private void addRpkHistoryTable(SQLiteDatabase db) {
        createRpkHistoryTable(db);
    }

    /**
     * Runs once, for a database that has no version yet, and builds all eight tables at the
     * current schema. SQLiteOpenHelper then stores DATABASE_VERSION, so no upgrade step runs on
     * this database until that constant is raised.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        createInstalledAppsTable(db);
        createAppProcessTable(db);
        createRpkHistoryTable(db);
        createMyAppsTable(db);
        createFloatMenuPositionTable(db);
        createPwaAppTable(db);
        createShortCutInfoTable(db);
        createRecommendAppTable(db);
    }

    /**
     * Called when the stored version is below DATABASE_VERSION. The steps are chosen by oldVersion
     * alone; newVersion is used only in the log and the reports. A SQLException is reported with
     * the failing step number and its message and is not rethrown, so onUpgrade returns normally
     * and the remaining steps do not run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        FastLogUtils.i(TAG, "update db version from " + oldVersion + " to " + newVersion);
        try {
            // Only SQLException is caught here. Other runtime exceptions thrown by steps that call
            // managers or parse JSON leave onUpgrade.
            runUpgradeSteps(sqLiteDatabase, oldVersion);
        } catch (SQLException e) {
            FastLogUtils.w(TAG, "onUpgrade SQLException.");
            ProgressResult result = new ProgressResult(TAG, oldVersion, newVersion, upgradeStep, "fail", e.getMessage());
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(context, result);
        }
        MaintainDataReporter.getInstance()
                .reportDatabaseUpgrade(
                        context, new ProgressResult(TAG, oldVersion, newVersion, 0, "success", ""));
    }

}
