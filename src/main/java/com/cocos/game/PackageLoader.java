package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * PackageLoader
 */
public interface PackageLoader {

    /**
     * PairCallback
     */
    interface PairCallback {
        /**
         * onPair
         *
         * @param appID    app id
         * @param jsonPair jsonPair
         */
        void onPair(String appID, String jsonPair);
    }

    /**
     * string arrays callback.
     */
    interface StringArrayCallback {
        /**
         * onStrings
         *
         * @param result result string arrays.
         */
        void onStrings(String[] result);
    }

    /**
     * CompletionCallback
     */
    interface CompletionCallback {
        /**
         * onSuccess
         */
        void onSuccess();

        /**
         * onFailure
         *
         * @param reason throwable
         */
        void onFailure(Throwable reason);
    }

    /**
     * PackageCallback
     */
    interface PackageCallback {
        /**
         * onSuccess
         *
         * @param view   view
         * @param result HostActivity
         */
        void onSuccess(View view, HostActivity result);

        /**
         * onFailure
         *
         * @param reason throwable
         */
        void onFailure(Throwable reason);

        /**
         * onSuccess
         */
        void onSuccess();
    }

    /**
     * PackageLoaderCallback
     */
    interface PackageLoaderCallback {
        /**
         * onLoaderReady
         *
         * @param loader PackageLoader
         */
        void onLoaderReady(PackageLoader loader);

        /**
         * onFailure
         *
         * @param reason throwable
         */
        void onFailure(Throwable reason);
    }

    /**
     * Key of app id.
     */
    String KEY_APP_ID = "rt_game_package_app_id";
    /**
     * Key of extend data.
     */
    String KEY_EXTEND_DATA = "rt_game_package_extend_data";
    /**
     * Key of default cert path.
     */
    String KEY_DEFAULT_CERT_PATH = "rt_run_opt_default_cert_path";

    /**
     * Key of subpackage root.
     */
    String KEY_SUBPACKAGE_ROOT = "rt_game_package_subpackage_root";
    /**
     * Key of screen mode.
     */
    String KEY_SCREEN_MODE = "rt_run_opt_screen_mode";
    /**
     * Key of JS console log level.
     */
    String KEY_JS_CONSOLE_LOG_LEVEL = "_rt_js_console_log_level";
    /**
     * Key of file keep time.
     */
    String KEY_CHECK_KEEP_TIME = "rt_check_file_keep_time";

    /**
     * Key of file extension names array.
     */
    String KEY_CHECK_EXTENSIONS = "rt_check_file_extension_name_array";

    /**
     * Key of enable debugger.
     */
    String KEY_DEBUGGER_ENABLE = "rt_run_debug_enable_debugger";
    /**
     * Key of skipped frame warning limit.
     */
    String KEY_SKIPPED_FRAME_LIMIT = "rt_run_debug_skipped_frame_warning_limit";
    /**
     * Key of show debug view.
     */
    String KEY_SHOW_DEBUG_VIEW = "rt_run_debug_show_debug_view";
    /**
     * Key of show game loading time log.
     */
    String KEY_SHOW_LOADING_TIME_LOG = "rt_run_debug_show_game_loading_time_log";
    /**
     * Key of app launch options.
     */
    String KEY_LAUNCH_OPTIONS = "rt_run_opt_app_launch_options";
    /**
     * Key of core version.
     */
    String KEY_CORE_VERSION = "rt_run_opt_core_version";
    /**
     * Key of core version description.
     */
    String KEY_CORE_VERSION_DESC = "rt_run_opt_core_version_desc";
    /**
     * Key of core secret key.
     */
    String KEY_CORE_SECRET = "rt_run_opt_core_secret_key";
    /**
     * Key of opts extend.
     */
    String KEY_OPT_EXTEND = "rt_run_opt_extend";
    /**
     * Key of opts version.
     */
    String KEY_OPT_VERSION = "rt_run_opt_version";
    /**
     * Key of item app id.
     */
    String KEY_ITEM_APP_ID = "rt_game_item_app_id";
    /**
     * Key of item extend.
     */
    String KEY_ITEM_EXTEND = "rt_game_item_extend";
    /**
     * Key of local storage path.
     */
    String KEY_LOCAL_PATH = "rt_storage_path_local";
    /**
     * Key of user storage path.
     */
    String KEY_USER_PATH = "rt_storage_path_user";

    /**
     * Key of app storage path.
     */
    String KEY_APP_PATH = "rt_storage_path_app";

    /**
     * Key of cache storage path.
     */
    String KEY_CACHE_PATH = "rt_storage_path_cache";

    /**
     * loadPackage
     *
     * @param appID    app id
     * @param callback CompletionCallback
     */
    void loadPackage(@NonNull String appID, @NonNull CompletionCallback callback);

    /**
     * loadPackageWithStrings
     *
     * @param sqlPath  path
     * @param callback result String arrays.
     */
    void loadPackageWithStrings(String sqlPath, StringArrayCallback callback);

    /**
     * launch
     *
     * @param activity   activity
     * @param appId      app id
     * @param options    options
     * @param callback   PackageCallback
     */
    void launch(@NonNull Activity activity, @NonNull String appId, Bundle options, @NonNull PackageCallback callback);

    /**
     * setHostActivity
     *
     * @param callback PairCallback
     */
    void setHostActivity(PairCallback callback);

    /**
     * release
     */
    void release();
}
