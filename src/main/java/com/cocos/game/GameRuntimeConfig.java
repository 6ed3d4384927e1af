/*
 * Declares the configuration contract for running a game: string keys for storage paths, game
 * package data, debug switches, run options, current-game items and file integrity checks, plus
 * the calls that switch the game, exit it, run it and release the runtime. Every key except
 * JS_CONSOLE_LOG_LEVEL_KEY starts with "rt_"; that one starts with "_rt_" like the keys in
 * GameBridge. None of the operations returns a value; exitGame, runGame and switchGameId report
 * back through their own callback interfaces, and setExitListener registers a PairCallback for key
 * and value pairs. runGame takes an optional Bundle of options, while its Activity, app ID and
 * callback are marked non-null.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

public interface GameRuntimeConfig {

    /**
     * 存储APP程序包的路径。
     */
    String STORAGE_PATH_APP = "rt_storage_path_app";

    /**
     * 存储业务使用的缓存数据路径。
     */
    String STORAGE_PATH_CACHE = "rt_storage_path_cache";

    /**
     * 存储业务使用的用户数据路径。
     */
    String STORAGE_PATH_USER = "rt_storage_path_user";

    /**
     * 存储业务使用的本地数据路径。
     */
    String STORAGE_PATH_LOCAL = "rt_storage_path_local";

    /**
     * 应用功能游戏ID
     */
    String GAME_PACKAGE_APP_ID = "rt_game_package_app_id";

    /**
     * 应用功能游戏拓展参数
     */
    String GAME_PACKAGE_EXTEND_DATA = "rt_game_package_extend_data";

    /**
     * 应用功能加载分包游戏根目录
     */
    String GAME_PACKAGE_SUBPACKAGE_ROOT = "rt_game_package_subpackage_root";

    /**
     * 运行时设置开启调试能力
     */
    String RUN_DEBUG_ENABLE_DEBUGGER = "rt_run_debug_enable_debugger";

    /**
     * 使用该参数控制跳帧提示
     */
    String RUN_DEBUG_SKIPPED_FRAME_WARNING_LIMIT = "rt_run_debug_skipped_frame_warning_limit";

    /**
     * 使用该参数控制是否显示调试FPS等信息
     */
    String RUN_DEBUG_SHOW_DEBUG_VIEW = "rt_run_debug_show_debug_view";

    /**
     * 使用该参数控制启动耗时 debug log日志
     */
    String RUN_DEBUG_SHOW_LOADING_TIME_LOG = "rt_run_debug_show_game_loading_time_log";

    /**
     * 应用启动参数
     */
    String RUN_OPT_APP_LAUNCH_OPTIONS = "rt_run_opt_app_launch_options";

    /**
     * 核心层版本
     */
    String RUN_OPT_CORE_VERSION = "rt_run_opt_core_version";

    /**
     * 核心层对应版本描述
     */
    String RUN_OPT_CORE_VERSION_DESC = "rt_run_opt_core_version_desc";

    /**
     * 核心层secretkey
     */
    String RUN_OPT_CORE_SECRET_KEY = "rt_run_opt_core_secret_key";

    /**
     * 运行时拓展参数
     */
    String RUN_OPT_EXTEND = "rt_run_opt_extend";

    /**
     * 应用版本
     */
    String RUN_OPT_VERSION = "rt_run_opt_version";

    /**
     * 屏幕模式配置参数
     */
    String RUN_OPT_SCREEN_MODE = "rt_run_opt_screen_mode";

    /**
     * 证书地址配置参数
     */
    String RUN_OPT_DEFAULT_CERT_PATH = "rt_run_opt_default_cert_path";

    /**
     * 使用该参数获取当前应用ID
     */
    String GAME_ITEM_APP_ID = "rt_game_item_app_id";

    /**
     * 使用该参数获取当前应用信息
     */
    String GAME_ITEM_EXTEND = "rt_game_item_extend";

    /**
     * 使用该参数控制需要进行文件完整性检查的文件扩展名
     */
    String CHECK_FILE_EXTENSION_NAME_ARRAY = "rt_check_file_extension_name_array";

    /**
     * 使用该参数控制游戏资源文件的保留时间
     */
    String CHECK_FILE_KEEP_TIME = "rt_check_file_keep_time";

    /**
     * JS 控制台日志级别
     */
    String JS_CONSOLE_LOG_LEVEL_KEY = "_rt_js_console_log_level";

    /**
     * 设置键值对监听器
     */
    void setExitListener(PairCallback pairCallback);

    /**
     * Receives one key and value string pair; it is the type registered through setExitListener.
     */
    interface PairCallback {
        /**
         * 键值对回调
         */
        void onPair(String key, String value);
    }

    /**
     * Receives the result of switchGameId as an array of strings.
     */
    interface PermissionResultCallback {
        void onResult(String[] result);
    }

    /**
     * 加载配置的回调
     */
    interface ConfigCallback {

        /**
         * 加载成功
         */
        void onLoaded(GameRuntimeConfig config);

        /**
         * 加载失败
         */
        void onFailure(Throwable t);
    }

    /**
     * Result callback for exitGame. It reports success with no payload, or failure with the
     * cause.
     */
    interface ExitGameCallback {

        /**
         * 该回调函数在加载成功时调用
         */
        void onSuccess();

        /**
         * 该回调函数在加载失败时调用
         */
        void onFailure(Throwable t);
    }

    /**
     * Callback type passed to runGame.
     */
    interface ViewLoadCallback {

        /**
         * 加载成功回调
         *
         * @param rootView 视图根节点
         * @param ctx runtime的上下文
         */
        void onPageReady(View rootView, GameHost ctx);

        void onSuccess();

        void onFailure(Throwable t);
    }

    /**
     * Takes a file path and reports back through a PermissionResultCallback with a string array.
     */
    void switchGameId(String filePath, PermissionResultCallback callback);


    /**
     * 加载配置
     */
    void exitGame(@NonNull String config, @NonNull ExitGameCallback callback);


    /**
     * 启动APP
     */
    void runGame(@NonNull Activity activity, @NonNull String appId, Bundle options,
                          @NonNull ViewLoadCallback callback);


    void release();
}
