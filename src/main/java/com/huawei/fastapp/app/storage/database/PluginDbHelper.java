/*
 * Builds and migrates a separate plugin SQLite database through SQLiteOpenHelper, using table and
 * column names from AppDatabaseContract. The framework calls onCreate when no database file
 * exists, and that runs every create method, so a new database starts at the full version-3
 * schema. For an existing file, the framework calls onUpgrade, which applies only the steps
 * between the stored version and DB_VERSION. Every create statement uses IF NOT EXISTS, so
 * repeating one leaves an existing table untouched. After an upgrade attempt, the outcome
 * (success, or failure with the exception message) is sent to MaintainDataReporter together with
 * the stored application context.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.fastapp.app.bi.MaintainDataReporter;
import com.huawei.fastapp.ProgressResult;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * DBHelper class for PlugIn database
 */
public class PluginDbHelper extends SQLiteOpenHelper {
    /**
     * Used both as the log tag and as the first field of each upgrade report.
     */
    private static final String TAG = "PluginDBHelper";

    /**
     * The file name on disk. Changing it makes the helper open a new, empty database and run
     * onCreate instead of migrating the old file.
     */
    private static final String DB_NAME = "engine.com.huawei.fastapp.plugin.db";

    /**
     * Stored inside the database. Raising it makes the framework call onUpgrade with the old value
     * on the next open, so a branch for the new step must be added there.
     */
    private static final int DB_VERSION = 3;

    /**
     * Holds the application context rather than the passed one, so a helper kept alive does not
     * hold a shorter-lived context. It stays null when the constructor gets null, and that null is
     * then what reaches the upgrade reports.
     */
    private Context mContext;

    public PluginDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of these tables refers to another, so the order of these calls carries no
        // dependency.
        createWifiScanTable(db);
        createStepTable(db);
        createLocationTable(db);
        createDiscoveryPluginsTable(db);
        createShopGoodRecordTable(db);
        createShopBadRecordTable(db);
        createFootPrintTable(db);
        createReportLocationRecordTable(db);
        createDiscoverScenesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FastLogUtils.d(TAG, "onUpgrade(),oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        try {
            // A database stored at version 1 gets the three discovery_plugins columns and then the
            // discover_scenes table, while one at version 2 gets only discover_scenes. The
            // framework calls this only when the stored version is below DB_VERSION, so the else
            // branch is reached only after DB_VERSION is raised without adding a matching branch.
            if (oldVersion <= 1) {
                addDiscoveryPluginsColumns(db);
                upgradeToVersion3(db);
            } else if (oldVersion <= 2) {
                upgradeToVersion3(db);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        } catch (SQLException e) {
            FastLogUtils.d(TAG, "onUpgrade fail");
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(mContext,
                    new ProgressResult(TAG, oldVersion, newVersion, 0, DbStatusMessages.FAIL, e.getMessage()));
            // Returning here skips the success report below, so a failed upgrade sends only the
            // FAIL report.
            return;
        }
        MaintainDataReporter.getInstance().reportDatabaseUpgrade(mContext,
                new ProgressResult(TAG, oldVersion, newVersion, 0, DbStatusMessages.SUCCESS, ""));
    }

    /**
     * The table has no primary key, so rows are told apart only by SQLite's rowid and duplicate
     * entries are allowed.
     */
    private void createFootPrintTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + AppDatabaseContract.FootPrintTable.TABLE_NAME + " ("
                + AppDatabaseContract.FootPrintTable.SHOP_LINK + " TEXT,"
                + AppDatabaseContract.FootPrintTable.CREATE_TIME + " INTEGER,"
                + AppDatabaseContract.FootPrintTable.CARD_TYPE + " INTEGER,"
                + AppDatabaseContract.FootPrintTable.SCENE_INFO + " TEXT"
                + ")";

        db.execSQL(sql);
    }

    /**
     * LOCATION_TYPE as TEXT PRIMARY KEY allows one row per type, so a second insert with the same
     * type raises a constraint error unless a conflict strategy such as replace is used.
     */
    private void createLocationTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(AppDatabaseContract.LocationTable.TABLE_NAME)
                .append(" (")
                .append(AppDatabaseContract.LocationTable.LOCATION_TYPE)
                .append(" TEXT PRIMARY KEY,")
                .append(AppDatabaseContract.LocationTable.PROCESS_ID)
                .append(" INTEGER,")
                .append(AppDatabaseContract.LocationTable.PACKAGE_NAME)
                .append(" TEXT,")
                .append(AppDatabaseContract.LocationTable.LOCATION_STATE)
                .append(" INTEGER DEFAULT -1,")
                .append(AppDatabaseContract.LocationTable.LOCATION_STEP_COUNT)
                .append(" INTEGER,")
                .append(AppDatabaseContract.LocationTable.LOCATION_START_TIME)
                .append(" LONG NOT NULL,")
                .append(AppDatabaseContract.LocationTable.LOCATION_END_TIME)
                .append(" LONG,")
                .append(AppDatabaseContract.LocationTable.LOCATION_RESULT)
                .append(" TEXT")
                .append(")");
        // LONG is not a SQLite storage class. By SQLite's type-affinity rules it gives these
        // columns NUMERIC affinity, which still stores whole numbers as integers.
        db.execSQL(builder.toString());
    }

    /**
     * Uses literal names that must stay equal to the constants in
     * AppDatabaseContract.DiscoveryPluginsTable. A newly created table already has plugin_name,
     * plugin_icon and plugin_one_sentence, which addDiscoveryPluginsColumns adds only to databases
     * from version 1 or earlier.
     */
    private void createDiscoveryPluginsTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("discovery_plugins")
                .append(" (")
                .append("package_name")
                .append(" TEXT,")
                .append("plugin_name")
                .append(" TEXT,")
                .append("plugin_icon")
                .append(" TEXT,")
                .append("plugin_one_sentence")
                .append(" TEXT,")
                .append("plugin_desc")
                .append(" TEXT,")
                .append("service_provider_package_name")
                .append(" TEXT,")
                .append("weight")
                .append(" INTEGER,")
                .append("support_page_area")
                .append(" TEXT,")
                .append("plugin_type")
                .append(" TEXT,")
                .append("today_remain")
                .append(" INTEGER")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * This table, and the good and bad shop record tables below, each have one shop_link TEXT
     * column and no key.
     */
    private void createReportLocationRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + AppDatabaseContract.ShopRecordTable.REPORT_LOCATION_RECORD_TABLE
                + " (" + AppDatabaseContract.ShopRecordTable.SHOP_LINK + " TEXT" + ")";

        db.execSQL(sql);
    }

    /**
     * Called from onCreate and from upgradeToVersion3, so new and upgraded databases get the same
     * three-column table.
     */
    private void createDiscoverScenesTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(AppDatabaseContract.DiscoverScenesTable.TABLE_NAME)
                .append(" (")
                .append(AppDatabaseContract.DiscoverScenesTable.DP_PACKAGE_NAME)
                .append(" TEXT,")
                .append(AppDatabaseContract.DiscoverScenesTable.SERVICE_LINK)
                .append(" TEXT,")
                .append(AppDatabaseContract.DiscoverScenesTable.SCENE_JSON)
                .append(" TEXT")
                .append(")");
        db.execSQL(builder.toString());
    }

    private void createShopBadRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + AppDatabaseContract.ShopRecordTable.BAD_RECORD_TABLE + " ("
                + AppDatabaseContract.ShopRecordTable.SHOP_LINK + " TEXT" + ")";

        db.execSQL(sql);
    }

    private void createShopGoodRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + AppDatabaseContract.ShopRecordTable.GOOD_RECORD_TABLE + " ("
                + AppDatabaseContract.ShopRecordTable.SHOP_LINK + " TEXT" + ")";

        db.execSQL(sql);
    }

    private void createStepTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(AppDatabaseContract.StepTable.TABLE_NAME).append(" (")
                .append(AppDatabaseContract.StepTable.STEP_COUNT).append(" INTEGER,")
                .append(AppDatabaseContract.StepTable.UPDATE_TIME).append(" LONG").append(")");
        db.execSQL(builder.toString());
    }

    /**
     * PROCESS_ID as INTEGER PRIMARY KEY becomes the table's rowid. Each process id therefore has
     * at most one row, and an insert without PROCESS_ID gets an id assigned by SQLite.
     */
    private void createWifiScanTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append(AppDatabaseContract.WifiScanTable.TABLE_NAME)
                .append(" (")
                .append(AppDatabaseContract.WifiScanTable.PROCESS_ID)
                .append(" INTEGER PRIMARY KEY,")
                .append(AppDatabaseContract.WifiScanTable.PACKAGE_NAME)
                .append(" TEXT,")
                .append(AppDatabaseContract.WifiScanTable.SCAN_STATE)
                .append(" INTEGER DEFAULT -1,")
                .append(AppDatabaseContract.WifiScanTable.SCAN_STEP_COUNT)
                .append(" INTEGER,")
                .append(AppDatabaseContract.WifiScanTable.SCAN_START_TIME)
                .append(" LONG NOT NULL,")
                .append(AppDatabaseContract.WifiScanTable.SCAN_END_TIME)
                .append(" LONG,")
                .append(AppDatabaseContract.WifiScanTable.WIFI_RESULT)
                .append(" TEXT")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * Each ALTER adds one TEXT column and throws SQLException if that column already exists. The
     * three run in order, so a failure leaves the earlier columns added and the later ones
     * missing.
     */
    private void addDiscoveryPluginsColumns(SQLiteDatabase db) {
        db.execSQL("alter table " + AppDatabaseContract.DiscoveryPluginsTable.TABLE_NAME + " add "
                + AppDatabaseContract.DiscoveryPluginsTable.PLUGIN_NAME + " TEXT");
        db.execSQL("alter table " + AppDatabaseContract.DiscoveryPluginsTable.TABLE_NAME + " add "
                + AppDatabaseContract.DiscoveryPluginsTable.PLUGIN_ICON + " TEXT");
        db.execSQL("alter table " + AppDatabaseContract.DiscoveryPluginsTable.TABLE_NAME + " add "
                + AppDatabaseContract.DiscoveryPluginsTable.PLUGIN_ONE_SENTENCE + " TEXT");
    }

    /**
     * Goes through the IF NOT EXISTS create, so it also succeeds when discover_scenes is already
     * present.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        // upgrade to version 3, only add discover scenes table
        createDiscoverScenesTable(db);
    }
}
