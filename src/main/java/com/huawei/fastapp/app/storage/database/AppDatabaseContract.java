/*
 * Defines the content-provider authority, the content URIs and the table and column names for the
 * host's SQLite tables, so the code that builds a schema and the code that reads it use the same
 * identifiers. Each nested class groups one table's names and also inherits the _ID and _COUNT
 * column names from BaseColumns. The authority is computed once at run time from the host package
 * name, and each nested class builds its CONTENT_URI from it when that class is first loaded. Two
 * shared key strings are reused as column names in three of the tables, so a change to either one
 * renames the column in all three.
 */
package com.huawei.fastapp.app.storage.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.huawei.quickapp.QuickAppManager;

/**
 * AppDatabaseContract
 */
public final class AppDatabaseContract {

    /**
     * This is not a compile-time constant, so it is evaluated when this class is initialized and
     * read through the field rather than copied into callers. Every CONTENT_URI below reads it and
     * carries the host package name returned at that moment; for example, a host package "h" gives
     * the authority "h.provider".
     */
    public static final String AUTHORITY = QuickAppManager.getHostPackageName() + ".provider";

    /**
     * call back string
     */
    public static final String CALLBACK_KEY = "callback";

    /**
     * channel id string
     */
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";

    /**
     * my app info table
     */
    public static class MyAppInfoTable implements BaseColumns {
        /**
         * The table name and every column string here are the exact identifiers stored in the
         * database. Changing one without migrating existing tables makes queries name a table or
         * column that does not exist.
         */
        public static final String TABLE_NAME = "my_app_info";
        public static final String APP_PACKAGE_NAME = "app_package_name";
        public static final String FROM_TYPE = "from_type";
        public static final String APP_ID = "app_id";
        public static final String APP_NAME = "app_name";
        public static final String APP_CERTIFICATE_HASH = "app_certificate_hash";
        public static final String APP_ICON = "app_icon";
        public static final String RPK_TYPE = "rpk_type";
        public static final String NOTIFY_COUNT = "notify_count";
        public static final String POSITION = "position";
        public static final String PATH = "path";
        public static final String PATH_HASH = "path_hash";
        public static final String ICON_URL = "icon_url";
        public static final String URL = "url";
        public static final String APP_ICON_PROCESS = "app_icon_process";

        /**
         * app type content colume
         */
        public static final String APP_TYPE = "app_type";

        /**
         * app service type content column
         */
        public static final String APP_SERVICE_TYPE = "app_service_type";

        /**
         * appDetailType
         */
        public static final String APP_DETAIL_TYPE = "app_detail_type";

        /**
         * APP_SHOW_DETAIL_URL
         */
        public static final String APP_SHOW_DETAIL_URL = "app_show_detail_url";

        /**
         * APP_EXEMPTION_TYPE
         */
        public static final String APP_EXEMPTION_TYPE = "app_exemption_type";

        /**
         * CHANNEL_ID
         */
        public static final String CHANNEL_ID = CHANNEL_ID_KEY;

        /**
         * CALLBACK
         */
        public static final String CALLBACK = CALLBACK_KEY;

        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/my_app_info");
    }

    /**
     * float menu position table
     */
    public static final class FloatMenuPositionTable implements BaseColumns {
        /**
         * The package column has the same string, app_package_name, as the package columns of
         * MyAppInfoTable, AppProcessInfoTable and InstalledAppInfoTable.
         */
        public static final String TABLE_NAME = "float_menu_position";
        public static final String APP_PACKAGE_NAME = "app_package_name";
        public static final String POSITION_X = "position_x";
        public static final String POSITION_Y = "position_y";
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/float_menu_position");
    }

    /**
     * app process info table
     */
    public static final class AppProcessInfoTable implements BaseColumns {
        /**
         * APP_LOAD_PATH, APP_PACKAGE_NAME and APP_TYPE use the same strings as the matching
         * columns of InstalledAppInfoTable, so the same column name appears in both tables.
         */
        public static final String TABLE_NAME = "app_process_info";
        public static final String APP_PROCESS_NAME = "app_process_name";
        public static final String APP_PROCESS_ID = "app_process_id";
        public static final String APP_PROCESS_CREATE_TIME = "app_process_create_time";
        public static final String APP_LOAD_PATH = "app_load_path";
        public static final String APP_PACKAGE_NAME = "app_package_name";
        public static final String APP_TYPE = "app_type";
        public static final String APP_PROCESS_DIRTY = "app_process_dirty";
        /**
         * The path literal "app_process_info" must be kept equal to TABLE_NAME by hand, because
         * the URI does not read that field.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/app_process_info");
    }

    /**
     * RPK process history table
     */
    public static final class RpkProcessHistoryTable implements BaseColumns {
        /**
         * The stored names are the string values, not names derived from the constants. For
         * example, RPK_IS_DELETED maps to "rpk_isdeleted", with no underscore between "is" and
         * "deleted", so hand-written SQL must use the string exactly.
         */
        public static final String TABLE_NAME = "rpk_process_history";
        public static final String RPK_PACKAGE_NAME = "rpk_package_name";
        public static final String RPK_NAME = "rpk_name";
        public static final String RPK_LAST_USE_TIME = "rpk_last_use_time";
        public static final String RPK_IS_DELETED = "rpk_isdeleted";
        /**
         * The path literal repeats TABLE_NAME and must change with it.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/rpk_process_history");
    }

    /**
     * installed quick app info table
     */
    public static final class InstalledAppInfoTable implements BaseColumns {

        /**
         * alias table name
         */
        public static final String TABLE_NAME = "installed_app_info";

        /**
         * alias package_name
         */
        public static final String APP_PACKAGE_NAME = "app_package_name";

        /**
         * app id
         */
        public static final String APP_ID = "app_id";

        /**
         * alias app_name
         */
        public static final String APP_NAME = "app_name";

        /**
         * alias permission_reasons
         */
        public static final String PERMISSION_REASONS = "permission_reasons";

        /**
         * alias app_version_name
         */
        public static final String APP_VERSION_NAME = "app_version_name";

        /**
         * alias app_version
         */
        public static final String APP_VERSION = "app_version";

        /**
         * alias min_platform_version
         */
        public static final String MIN_PLATFORM_VERSION = "min_platform_version";

        /**
         * alias app_shortcut_exist
         */
        public static final String APP_SHORTCUT_EXIST = "app_shortcut_exist";

        /**
         * app_shortcut_is_remind_create
         */
        public static final String APP_SHORTCUT_IS_REMIND_CREATE = "app_shortcut_is_remind_create";

        /**
         * alias app_last_use_time
         */
        public static final String APP_LAST_USE_TIME = "app_last_use_time";

        /**
         * alias app_load_path
         */
        public static final String APP_LOAD_PATH = "app_load_path";

        /**
         * alias app_load_cache_path
         */
        public static final String APP_LOAD_CACHE_PATH = "app_load_cache_path";

        /**
         * alias app_load_path_hash
         */
        public static final String APP_LOAD_PATH_HASH = "app_load_path_hash";

        /**
         * alias app_certificate_hash
         */
        public static final String APP_CERTIFICATE_HASH = "app_certificate_hash";

        /**
         * alias app_icon
         */
        public static final String APP_ICON = "app_icon";

        /**
         * alias icon process flag
         */
        public static final String APP_ICON_PROCESS = "app_icon_process";

        /**
         * alias icon_url
         */
        public static final String ICON_URL = "icon_url";

        /**
         * app in top or not
         */
        public static final String APP_TOP_EXIST = "app_top_exist";

        /**
         * rpk_type
         */
        public static final String RPK_TYPE = "rpk_type";

        /**
         * app_last_top_time
         */
        public static final String APP_LAST_TOP_TIME = "app_last_top_time";

        /**
         * app_need_update
         */
        public static final String APP_NEED_UPDATE = "app_need_update";

        /**
         * app used times for shortcut create by user
         */
        public static final String APP_SHORTCUT_USED_TIMES = "app_shortcutused_times";

        /**
         * app type
         */
        public static final String APP_TYPE = "app_type";

        /**
         * APP_SERVICE_TYPE
         */
        public static final String APP_SERVICE_TYPE = "app_service_type";

        /**
         * CHANNEL_ID
         */
        public static final String CHANNEL_ID = CHANNEL_ID_KEY;

        /**
         * CALLBACK
         */
        public static final String CALLBACK = CALLBACK_KEY;

        /**
         * APP_SIGNATURE_HASH
         */
        public static final String APP_SIGNATURE_HASH = "app_signature_hash";

        /**
         * APP_DETAIL_TYPE
         */
        public static final String APP_DETAIL_TYPE = "app_detail_type";

        /**
         * APP_SHOW_DETAIL_URL
         */
        public static final String APP_SHOW_DETAIL_URL = "app_show_detail_url";

        /**
         * APP_EXEMPTION_TYPE
         */
        public static final String APP_EXEMPTION_TYPE = "app_exemption_type";

        /**
         * APP_CERTIFICATE_VALIDITY_TIME
         */
        public static final String APP_CERTIFICATE_VALIDITY_TIME = "app_certificate_validity_time";

        /**
         * APP_CERTIFICATE_DOWNLOAD_TYPE
         */
        public static final String APP_CERTIFICATE_DOWNLOAD_TYPE = "app_certificate_download_type";

        /**
         * APP_CERTIFICATE_VALIDITY_IS_FIRST
         */
        public static final String APP_CERTIFICATE_VALIDITY_IS_FIRST = "app_certificate_validity_is_first";

        /**
         * app is plugin
         */
        public static final String IS_PLUGIN = "is_plugin";

        /**
         * content uri
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/installed_app_info");

    }

    /**
     * discover plugins table
     */
    public static final class DiscoveryPluginsTable implements BaseColumns {
        /**
         * PluginDbHelper creates this table from string literals that repeat these values. When
         * upgrading from version 1 or earlier, it adds PLUGIN_NAME, PLUGIN_ICON and
         * PLUGIN_ONE_SENTENCE through these constants. If a constant is renamed, it no longer
         * matches the created column.
         */
        public static final String TABLE_NAME = "discovery_plugins";
        public static final String PACKAGE_NAME = "package_name";
        public static final String PLUGIN_NAME = "plugin_name";
        public static final String PLUGIN_ICON = "plugin_icon";
        public static final String PLUGIN_ONE_SENTENCE = "plugin_one_sentence";
        public static final String PLUGIN_DESC = "plugin_desc";
        public static final String SERVICE_PROVIDER_PACKAGE_NAME = "service_provider_package_name";
        public static final String WEIGHT = "weight";
        public static final String SUPPORT_PAGE_AREA = "support_page_area";
        public static final String PLUGIN_TYPE = "plugin_type";
        public static final String TODAY_REMAIN = "today_remain";
        /**
         * Same pattern as the other URIs: the authority plus the literal path "discovery_plugins".
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/discovery_plugins");
    }

    /**
     * step table
     */
    public static final class StepTable implements BaseColumns {
        /**
         * Unlike the provider tables above, this class defines no CONTENT_URI. PluginDbHelper
         * creates the table with just STEP_COUNT as INTEGER and UPDATE_TIME as LONG, with no key,
         * so several rows may coexist.
         */
        public static final String TABLE_NAME = "step";
        public static final String STEP_COUNT = "step_count";
        public static final String UPDATE_TIME = "update_time";
    }

    /**
     * wifi scan table
     */
    public static final class WifiScanTable implements BaseColumns {
        /**
         * PluginDbHelper makes PROCESS_ID the INTEGER PRIMARY KEY, so the table holds at most one
         * row per process id. SCAN_STATE defaults to -1 when an insert omits it, and
         * SCAN_START_TIME must not be null.
         */
        public static final String TABLE_NAME = "wifi_scan";
        public static final String PROCESS_ID = "process_id";
        public static final String PACKAGE_NAME = "package_name";
        public static final String SCAN_STATE = "scan_state";
        public static final String SCAN_STEP_COUNT = "scan_step_count";
        public static final String SCAN_START_TIME = "scan_start_time";
        public static final String SCAN_END_TIME = "scan_end_time";
        public static final String WIFI_RESULT = "wifi_result";
    }

    /**
     * location table
     */
    public static final class LocationTable implements BaseColumns {
        /**
         * PluginDbHelper makes LOCATION_TYPE the TEXT primary key, so there is at most one row per
         * location type, unlike WifiScanTable's key on process id. LOCATION_STATE defaults to -1,
         * and LOCATION_START_TIME is NOT NULL.
         */
        public static final String TABLE_NAME = "location";
        public static final String PROCESS_ID = "process_id";
        public static final String PACKAGE_NAME = "package_name";
        public static final String LOCATION_TYPE = "location_type";
        public static final String LOCATION_STATE = "location_state";
        public static final String LOCATION_STEP_COUNT = "location_step_count";
        public static final String LOCATION_START_TIME = "location_start_time";
        public static final String LOCATION_END_TIME = "location_end_time";
        public static final String LOCATION_RESULT = "location_result";
    }

    /**
     * shop record tables
     */
    public static final class ShopRecordTable implements BaseColumns {
        /**
         * There is no TABLE_NAME here; instead, three separate table names share the single
         * SHOP_LINK column. PluginDbHelper creates each of the three tables with only that TEXT
         * column and no key, so the same link may appear more than once in a table.
         */
        public static final String GOOD_RECORD_TABLE = "shop_good_record";
        public static final String BAD_RECORD_TABLE = "shop_bad_record";
        public static final String REPORT_LOCATION_RECORD_TABLE = "report_location_record";
        /**
         * Same string as FootPrintTable.SHOP_LINK, so the three shop tables and foot_print all
         * name their link column "shop_link".
         */
        public static final String SHOP_LINK = "shop_link";
    }

    /**
     * foot print table
     */
    public static final class FootPrintTable implements BaseColumns {

        /**
         * FOOT_PRINT
         */
        public static final String TABLE_NAME = "foot_print";

        /**
         * SHOP_LINK
         */
        public static final String SHOP_LINK = "shop_link";

        /**
         * SCENE_INFO
         */
        public static final String SCENE_INFO = "scene_info";

        /**
         * CREATE_TIME
         */
        public static final String CREATE_TIME = "create_time";

        /**
         * CARD_TYPE
         */
        public static final String CARD_TYPE = "card_type";

    }

    /**
     * shortcut info
     */
    public static final class ShortCutInfoTable implements BaseColumns {
        public static final String TABLE_NAME = "short_cut_info";
        public static final String PACKAGE_NAME = "package_name";
        public static final String APP_ID = "app_id";
        public static final String APP_NAME = "app_name";
        /**
         * The stored column is the string "is_exsisted", and queries must use that exact value.
         */
        public static final String IS_EXISTED = "is_exsisted";
        /**
         * Points at the outer CHANNEL_ID_KEY, so this column has the same name as CHANNEL_ID in
         * MyAppInfoTable and InstalledAppInfoTable. Editing the outer constant renames the column
         * in all three tables.
         */
        public static final String CHANNEL_ID = CHANNEL_ID_KEY;
        /**
         * Same sharing as CHANNEL_ID: CALLBACK_KEY names this column and the CALLBACK columns of
         * MyAppInfoTable and InstalledAppInfoTable.
         */
        public static final String CALLBACK = CALLBACK_KEY;
    }

    /**
     * recommend app table
     */
    public static final class RecommendAppTable implements BaseColumns {
        public static final String TABLE_NAME = "recommend_app";

        public static final String PACKAGE_NAME = "package_name";

        public static final String APP_ID = "app_id";

        public static final String APP_NAME = "app_name";

        public static final String MEMO = "memo";

        public static final String ICON_URL = "icon_url";

        /**
         * This icon-processing column is "icon_process_icon", not the "app_icon_process" string
         * used by MyAppInfoTable and InstalledAppInfoTable.
         */
        public static final String ICON_PROCESS_ICON = "icon_process_icon";

        public static final String COMMENT = "comment";

        public static final String DOWN_URL = "down_url";

        /**
         * Same "update_time" string as StepTable.UPDATE_TIME and PwaAppTable.UPDATE_TIME.
         */
        public static final String UPDATE_TIME = "update_time";

        /**
         * The path literal "recommend_app" repeats TABLE_NAME and must be changed together with
         * it.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/recommend_app");

    }

    /**
     * pwa app table
     */
    public static final class PwaAppTable implements BaseColumns {
        /**
         * Unlike RecommendAppTable, this class defines no CONTENT_URI. Its PACKAGE_NAME and
         * APP_NAME reuse the same "package_name" and "app_name" strings found in several other
         * tables here.
         */
        public static final String TABLE_NAME = "pwa_app";

        public static final String MANIFEST_URL = "manifest_url";

        public static final String WEB_PAGE_URL = "web_page_url";

        public static final String MANIFEST_JSON = "manifest_json";

        public static final String PACKAGE_NAME = "package_name";

        public static final String APP_NAME = "app_name";

        public static final String ICON = "icon";

        public static final String APP_VERSION = "app_version";

        public static final String HOST_APK_NAME = "host_apk_name";

        public static final String HOST_APK_VERSION = "host_apk_version";

        public static final String UPDATE_TIME = "update_time";
    }

    /**
     * scene info table
     */
    public static final class DiscoverScenesTable implements BaseColumns {

        /**
         * discover_scenes
         */
        public static final String TABLE_NAME = "discover_scenes";

        /**
         * dpPackageName
         */
        public static final String DP_PACKAGE_NAME = "dp_package_name";

        /**
         * serviceLink
         */
        public static final String SERVICE_LINK = "service_link";

        /**
         * sceneJson
         */
        public static final String SCENE_JSON = "scene_json";

        /**
         * CONTENT_URI
         */
        public static final Uri CONTENT_URI = Uri.parse("content://"
                + AUTHORITY + "/discover_scenes");

    }
}
