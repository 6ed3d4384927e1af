package com.huawei.fastapp.app.processManager;

/**
 * rpk 中用到的 Intent keys
 */
public interface RpkIntentKeys {
    /**
     * load path参数名称
     */
    String LOAD_PATH_KEY = "rpk_load_path";

    /**
     * load hash参数名称
     */
    String LOAD_HASH_KEY = "rpk_load_hash";

    /**
     * load app id参数名称
     */
    String LOAD_APP_ID_KEY = "rpk_load_app_id";

    /**
     * load package参数名称
     */
    String LOAD_PACKAGE_KEY = "rpk_load_package";

    /**
     * load name参数名称
     */
    String LOAD_NAME_KEY = "rpk_load_name";

    /**
     * load icon url参数名称
     */
    String LOAD_ICON_URL_KEY = "rpk_load_icon_url";

    /**
     * load source参数名称
     */
    String LOAD_SOURCE_KEY = "rpk_load_source";

    /**
     *  deeplink load deeplink source参数名称
     */
    String LOAD_DEEPLINK_SOURCE_KEY = "rpk_load_deeplink_source";

    /**
     * source quick app package name参数名称
     */
    String LOAD_SRC_QUICKAPP_PACKAGE_KEY = "rpk_load_src_quickapp_packagename";

    /**
     * snapshot file参数名称
     */
    String SNAPSHOT_FILE_KEY = "rpk_snapshot_file";

    /**
     * load type参数名称
     */
    String LOAD_TYPE_KEY = "rpk_load_type";

    /**
     * 路由加载rpk 页面参数
     */
    String LOAD_PAGE_KEY = "rpk_load_page";

    /**
     * activity's process flag.
     */
    String ACTIVITY_PROCESS_KEY = "rpk_activity_process";

    /**
     * load uri参数名称
     */
    String LOAD_PAGEURI_KEY = "rpk_load_pageuri";

    /**
     * stream info.
     */
    String STREAM_INFO_KEY = "rpk_stream_info";

    /**
     * launch mode.
     */
    String LAUNCH_MODE_KEY = "rpk_launch_mode";

    /**
     * launch cachetype.
     */
    String LAUNCH_CACHETYPE_KEY = "rpk_launch_cachetype";

    /**
     * rpk detail type.
     */
    String DETAIL_TYPE_KEY = "rpk_detail_type";

    /**
     * show detail split url.
     */
    String SHOW_DETAIL_URL_KEY = "rpk_show_detail_url";

    /**
     * exemption type.
     */
    String EXEMPTION_TYPE_KEY = "rpk_exemption_type";

    /**
     * detail into path.
     */
    String DETAIL_INTO_PATH_KEY = "rpk_detail_into_path";

    /**
     * restriction support state.
     */
    String RESTRICTION_SUPPORT_STATE_KEY = "rpk_restriction_support_state";

    /**
     * restriction type.
     */
    String RESTRICTION_TYPE_KEY = "rpk_restriction_type";

    /**
     * gradeInfo
     */
    String GRADE_INFO_KEY = "rpk_gradeInfo";

    /**
     * nonadapt type.
     */
    String NON_ADAPT_TYPE_KEY = "rpk_nonadaptType";

    /**
     * debugMode key
     */
    String DEBUG_MODE_KEY = "debugmode";

    /**
     * child mode
     */
    String CHILD_MODE_KEY = "rpk_childMode";

    /**
     * 标志是否游戏类型
     */
    String IS_GAME_KEY = "isgame";

    /**
     * load mode参数名称
     */
    String LOAD_MODE_KEY = "rpk_load_mode";
    /**
     * key_extra
     */
    String EXTRA_KEY = "key_extra";

    /**
     * source
     */
    String SOURCE_KEY = "key_source";

    /**
     * Main process open Time
     */
    String MAIN_PROCESS_OPEN_TIME_KEY = "rpk_main_process_open_time";

    /**
     * rpk_reopen, 用这个标志区分第一次启动与再次启动
     */
    String REOPEN_KEY = "rpk_reopen";
}
