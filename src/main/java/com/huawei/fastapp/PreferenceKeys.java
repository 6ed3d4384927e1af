/*
 * Groups preference and cache key names into nested interfaces, together with a few interval
 * constants for key updates.
 */
package com.huawei.fastapp;

public abstract class PreferenceKeys {
    /**
     * Key names for cached settings, session data, start images, tab icons and other client state;
     * the value strings are the keys that get matched.
     */
    public interface CacheKeys {
        String SETTING_DB = "settingDB";
        String HCRID_SESSION = "hcridSession";
        String WEB_VIEW_CONFIG = "WebViewConfig";
        String SAVE_TIME = "save_time";
        String THIRD_APP_INIT_PARAMS = "thirdAppInitParams";
        String THIRD_APP_DETAIL_ID = "thirdAppDetailId";
        String APP_ACTIVE_INFO = "appActiveInfo";
        String IS_FLAG = "is_flag";
        String SUB_TAB_SP = "sub_tab_sp";
        String START_IMAGE = "startImage";
        String START_IMAGE_COUNT = "startImagecount";
        String START_IMAGE_VER = "startImageVer";
        String START_IMAGE_HOR = "startImageHor";
        String TAB_ICON_NORMAL = "tabIconNormal";
        String TAB_ICON_CLICKED = "tabIconClicked";
        String AUTO_CHECK_IN = "auto_check_in";
        String PRE_DOWNLOAD_INSTALL_FAILED = "preDownloadInstallFailed";
        String CARD_SP = "card_sp";
    }

    public interface CheckInKeys {
        String CHECK_IN_INFO = "check_in_info";
    }

    public interface AppSyncKeys {
        String LAST_APP_SYN_TIME = "last_app_syn_time";
    }

    public interface KeyUpdateKeys {
        String LAST_TIME_KEY_UPDATE = "lastTime_keyUpdate";
        String INTERVAL_KEY_UPDATE = "interval_keyUpdate";
        String KEY_UPDATE_POOL_CYCLE_FLAG = "keyupdate_pool_cycle_time_flag";
        /**
         * Intervals are built from 3600000 ms per hour: 6 hours is 21,600,000 ms, 2 hours is
         * 7,200,000 ms, and the 3-day retry value is 259,200,000 ms.
         */
        long KEY_UPDATE_INTERVAL_MS = 6 * 3600000L;
        long KEY_UPDATE_SHORT_MS = 2 * 3600000L;
        long KEY_UPDATE_RETRY_MS = 3 * 24 * 3600000L;
        /**
         * A version key, grouped with the key-update entries even though it is a string key rather
         * than an interval.
         */
        String CLIENT_UPDATE_RED_POINT_VERSION = "client_update_red_point_version";
    }

    public interface RecommendKeys {
        String LAST_TIME_RECOMMEND_CONTENT = "lastTime_recommendContent";
    }

    public interface ReportKeys {
        String BATCH_REPORT_TIME = "batch_report_time";
    }
}
