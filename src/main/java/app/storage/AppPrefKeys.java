/*
 * Groups the shared-preference key names used across the app into nested constant interfaces by
 * feature, alongside a few millisecond durations.
 */
package app.storage;

/**
 * The class is abstract and has no members of its own, so it serves only as a namespace for the
 * nested interfaces.
 */
public abstract class AppPrefKeys {

    /**
     * Each constant is the stored key string, so changing a value would leave data already saved
     * under the old key unreachable.
     */
    public interface BatchReportKeys {
        public static final String BATCH_REPORT_TIME = "batch_report_time";
    }

    public interface RecommendKeys {
        public static final String LAST_TIME_RECOMMEND_CONTENT = "lastTime_recommendContent";
    }

    /**
     * The durations are milliseconds: 6 × 3 600 000 = 21 600 000 for six hours, 2 × 3 600 000 = 7
     * 200 000 for two hours, and 3 × 86 400 000 = 259 200 000 for three days.
     */
    public interface KeyUpdateKeys {
        public static final long SIX_HOURS_MILLIS = 21600000;
        public static final String INTERVAL_KEY_UPDATE = "interval_keyUpdate";
        public static final String KEYUPDATE_POOL_CYCLE_TIME_FLAG = "keyupdate_pool_cycle_time_flag";
        public static final String LAST_TIME_KEY_UPDATE = "lastTime_keyUpdate";
        public static final long THREE_DAYS_MILLIS = 259200000;
        public static final long TWO_HOURS_MILLIS = 7200000;
        public static final String CLIENT_UPDATE_RED_POINT_VERSION = "client_update_red_point_version";
    }

    public interface AppSyncKeys {
        public static final String LAST_APP_SYN_TIME = "last_app_syn_time";
    }

    public interface CheckInKeys {
        public static final String CHECK_IN_INFO = "check_in_info";
    }

    /**
     * SUB_TAB_SP has the same value as the file name SubTabPreferences passes to its super
     * constructor.
     */
    public interface SettingsKeys {
        public static final String SETTING_DB = "settingDB";
        public static final String HCRID_SESSION = "hcridSession";
        public static final String WEB_VIEW_CONFIG = "WebViewConfig";
        public static final String SAVE_TIME = "save_time";
        public static final String THIRD_APP_INIT_PARAMS = "thirdAppInitParams";
        public static final String THIRD_APP_DETAIL_ID = "thirdAppDetailId";
        public static final String APP_ACTIVE_INFO = "appActiveInfo";
        public static final String IS_FLAG = "is_flag";
        public static final String SUB_TAB_SP = "sub_tab_sp";
        public static final String START_IMAGE = "startImage";
        public static final String START_IMAGE_COUNT = "startImagecount";
        public static final String START_IMAGE_VER = "startImageVer";
        public static final String START_IMAGE_HOR = "startImageHor";
        public static final String TAB_ICON_NORMAL = "tabIconNormal";
        public static final String TAB_ICON_CLICKED = "tabIconClicked";
        public static final String AUTO_CHECK_IN = "auto_check_in";
        public static final String PRE_DOWNLOAD_INSTALL_FAILED = "preDownloadInstallFailed";
    }
}
