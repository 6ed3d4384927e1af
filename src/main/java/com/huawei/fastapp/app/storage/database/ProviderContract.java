package com.huawei.fastapp.app.storage.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Final and made only of static members; each nested class gathers the names for one table (or,
 * for shop records, three tables), so a column is always read through its table's class, for
 * example PwaAppColumns.appName versus MyAppInfoColumns.appName.
 */
public final class ProviderContract {
    /**
     * Provider Name
     */
    public static final String authority = AppDatabaseContract.AUTHORITY;

    /**
     * TabelName pwa_app
     */
    public static final class PwaAppColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "pwa_app";

        /**
         * The Java field names are camelCase while the stored strings are snake_case;
         * ContentValues keys and selection clauses must use the field's value, such as
         * "manifest_json", not the field's name.
         */
        public static final String manifestJson = "manifest_json";
        public static final String manifestUrl = "manifest_url";
        public static final String webPageUrl = "web_page_url";
        public static final String appName = "app_name";
        public static final String packageName = "package_name";
        public static final String icon = "icon";
        public static final String appVersion = "app_version";
        public static final String hostApkName = "host_apk_name";
        public static final String hostApkVersion = "host_apk_version";
        /**
         * The same "update_time" string is also declared in StepColumns and CardInfoColumns; a
         * column name only has to be unique within its own table, so the reuse does not clash.
         */
        public static final String updateTime = "update_time";

    }

    /**
     * TabelName foot_print
     */
    public static final class FootPrintColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "foot_print";

        public static final String shopLink = "shop_link";
        public static final String createTime = "create_time";
        public static final String cardType = "card_type";
        public static final String sceneInfo = "scene_info";
    }

    /**
     * TabelNames shop_good_record, shop_bad_record, report_location_record
     */
    public static final class ShopRecordColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String goodRecordTable = "shop_good_record";
        /**
         * Three table names share this one class, so shop_good_record, shop_bad_record and
         * report_location_record are all described by the single shopLink column plus the
         * BaseColumns names, and a column added here would be read as belonging to all three.
         */
        public static final String badRecordTable = "shop_bad_record";
        public static final String reportLocationRecordTable = "report_location_record";

        public static final String shopLink = "shop_link";
    }

    /**
     * TabelName location
     */
    public static final class LocationColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "location";

        /**
         * Location and wifi_scan declare parallel sets of columns (process id, package name,
         * state, step count, start and end time, result) under different prefixes, so a query
         * built for one table cannot reuse the other's strings except package_name and process_id.
         */
        public static final String locationType = "location_type";
        public static final String processId = "process_id";
        public static final String packageName = "package_name";
        public static final String locationState = "location_state";
        public static final String locationStepCount = "location_step_count";
        public static final String locationStartTime = "location_start_time";
        public static final String locationEndTime = "location_end_time";
        public static final String locationResult = "location_result";
    }

    /**
     * TabelName discover_scenes
     */
    public static final class DiscoverScenesColumns implements BaseColumns {
        public static final String tableName = "discover_scenes";

        public static final String dpPackageName = "dp_package_name";
        public static final String serviceLink = "service_link";
        public static final String sceneJson = "scene_json";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName discovery_plugins
     */
    public static final class DiscoveryPluginsColumns implements BaseColumns {
        public static final String tableName = "discovery_plugins";

        public static final String packageName = "package_name";
        public static final String pluginName = "plugin_name";
        public static final String pluginIcon = "plugin_icon";
        public static final String pluginOneSentence = "plugin_one_sentence";
        public static final String pluginDesc = "plugin_desc";
        public static final String serviceProviderPackageName = "service_provider_package_name";
        public static final String weight = "weight";
        public static final String supportPageArea = "support_page_area";
        public static final String pluginType = "plugin_type";
        public static final String todayRemain = "today_remain";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName step
     */
    public static final class StepColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "step";

        /**
         * Besides the BaseColumns names, these two columns are all that the step table declares.
         */
        public static final String stepCount = "step_count";
        public static final String updateTime = "update_time";
    }

    /**
     * TabelName wifi_scan
     */
    public static final class WifiScanColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "wifi_scan";

        public static final String processId = "process_id";
        public static final String packageName = "package_name";
        public static final String scanState = "scan_state";
        public static final String scanStepCount = "scan_step_count";
        public static final String scanStartTime = "scan_start_time";
        public static final String scanEndTime = "scan_end_time";
        public static final String wifiResult = "wifi_result";
    }

    /**
     * TabelName rpk_process_history
     */
    public static final class RpkProcessHistoryColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "rpk_process_history";

        public static final String rpkName = "rpk_name";
        public static final String rpkPackageName = "rpk_package_name";
        public static final String rpkLastUseTime = "rpk_last_use_time";
        public static final String rpkIsdeleted = "rpk_isdeleted";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName app_process_info
     */
    public static final class AppProcessInfoColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "app_process_info";

        /**
         * The app_process_info, my_app_info, float_menu_position and installed_app_info tables
         * name their app column app_package_name, while pwa_app, location, wifi_scan,
         * discovery_plugins and card_info use package_name, so the two spellings must not be
         * swapped between tables.
         */
        public static final String appPackageName = "app_package_name";
        public static final String appType = "app_type";
        public static final String appProcessId = "app_process_id";
        public static final String appProcessName = "app_process_name";
        public static final String appProcessCreateTime = "app_process_create_time";
        public static final String appLoadPath = "app_load_path";
        public static final String appProcessDirty = "app_process_dirty"; // 应用是否dirty
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName my_app_info
     */
    public static final class MyAppInfoColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "my_app_info";

        /**
         * MyAppInfoColumns and InstalledAppInfoColumns declare many identical strings
         * (app_package_name, app_id, app_type, app_detail_type, app_show_detail_url, rpk_type,
         * app_icon, app_icon_process, icon_url, app_certificate_hash, app_exemption_type) as
         * separate fields, so changing one class's value leaves the other's unchanged.
         */
        public static final String appPackageName = "app_package_name";
        public static final String appId = "app_id";
        public static final String appType = "app_type"; // 应用类型
        public static final String appDetailType = "app_detail_type"; // 获取应用详情的方式
        public static final String appShowDetailUrl = "app_show_detail_url"; // 应用详情的url
        public static final String rpkType = "rpk_type";
        public static final String path = "path";
        public static final String appName = "app_name";
        public static final String appIconProcess = "app_icon_process";
        public static final String appIcon = "app_icon";
        public static final String appCertificateHash = "app_certificate_hash"; // 应用证书 hash
        public static final String pathHash = "path_hash";
        public static final String url = "url";
        public static final String iconUrl = "icon_url";
        public static final String appExemptionType = "app_exemption_type"; // 应用是否豁免管控
        public static final String position = "position"; // 在我的应用中的位置
        public static final String notifyCount = "notify_count";
        public static final String fromType = "from_type";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
    * TabelName float_menu_position
    */
    public static final class FloatMenuPositionColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "float_menu_position";

        /**
         * Each row pairs an app_package_name with the two coordinate columns below.
         */
        public static final String appPackageName = "app_package_name";
        public static final String positionX = "position_x";
        public static final String positionY = "position_y";
        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName installed_app_info
     */
    public static final class InstalledAppInfoColumns implements BaseColumns {
        /**
         * TabelName
         */
        public static final String tableName = "installed_app_info";

        /**
         * Many strings here repeat those in MyAppInfoColumns, but this class also holds version,
         * shortcut, top, cache-path, update, plugin, signature and permission columns that
         * my_app_info does not declare.
         */
        public static final String appPackageName = "app_package_name";
        public static final String appId = "app_id";
        public static final String appType = "app_type"; // 应用类型
        public static final String appDetailType = "app_detail_type"; // 获取应用详情的方式
        public static final String appShowDetailUrl = "app_show_detail_url"; // 应用详情的url
        public static final String appName = "app_name";
        public static final String appVersion = "app_version";
        public static final String appVersionName = "app_version_name";
        public static final String minPlatformVersion = "min_platform_version";
        public static final String appShortcutExist = "app_shortcut_exist";
        public static final String appShortcutIsRemindCreate = "app_shortcut_is_remind_create";
        public static final String appLastUseTime = "app_last_use_time";
        public static final String appLastTopTime = "app_last_top_time";
        public static final String appLoadPath = "app_load_path";
        public static final String appLoadCachePath = "app_load_cache_path";
        public static final String appLoadPathHash = "app_load_path_hash";
        public static final String appCertificateHash = "app_certificate_hash";
        public static final String appNeedUpdate = "app_need_update";
        public static final String appShortcutusedTimes = "app_shortcutused_times"; // shortcut被使用的次数
        public static final String appTopExist = "app_top_exist";
        public static final String iconUrl = "icon_url";
        public static final String rpkType = "rpk_type";
        public static final String isPlugin = "is_plugin";
        public static final String appSignatureHash = "app_signature_hash";
        public static final String appExemptionType = "app_exemption_type";
        public static final String appIcon = "app_icon";
        public static final String appIconProcess = "app_icon_process";
        public static final String permissionReasons = "permission_reasons";

        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }

    /**
     * TabelName card_info: the card entrances (widgets) of the installed apps, one row per card.
     */
    public static final class CardInfoColumns implements BaseColumns {
        public static final String tableName = "card_info";

        /**
         * package name + "/" + card name, unique per card.
         */
        public static final String cardKey = "card_key";
        /**
         * cardKey already joins package_name and card_name with "/", so these two columns repeat
         * data held in the key; a row whose package or card name changes needs its key rebuilt to
         * stay unique per card.
         */
        public static final String packageName = "package_name";
        public static final String cardName = "card_name";
        public static final String cardPath = "card_path";
        public static final String component = "component";
        public static final String distribute = "distribute";
        public static final String cardId = "card_id";
        public static final String minPlatformVersion = "min_platform_version";
        /**
         * When the card list was last refreshed (wall-clock milliseconds).
         */
        public static final String updateTime = "update_time";

        public static final Uri contentUri = Uri.parse("content://" + authority + "/" + tableName);
    }
}
