/*
 * Process-wide singleton that reads and writes settings under the name FastAppPrefs through two
 * backends: an Android SharedPreferences file and a DPreferenceWrapper built with the same name.
 * The plain getters and the setters ending in 2 go to SharedPreferences. The ByProvider methods,
 * the primitive-long pair, the string-list pair and hasStringKey go to the wrapper.
 * SharedPreferences writes use commit and return whether they were stored, while wrapper writes
 * return nothing.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastsdk.IFastAppPreferences;

import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;

import java.util.List;
import java.util.Set;

public class FastAppPreferences implements IFastAppPreferences {
    /**
     * The constructor gives this same name to both backends.
     */
    public static final String PREFS_NAME = "FastAppPrefs";
    public static final String SHOW_MANAGER_SHORTCUT_DIALOG = "show_manager_shortcut_dialog";
    public static final String AGREEMENT_PRIVACY_VERSION = "agreement_privacy_version";
    public static final String AGREEMENT_TERM_VERSION = "agreement_term_version";
    public static final String CACHE_TERM_VERSION_PREFIX = "cache_term_version_";
    public static final String CACHE_PRIVACY_VERSION_PREFIX = "cache_privacy_version_";
    public static final String AGREEMENT_STATE = "agreement_state"; // 用户是否同意协议
    /**
     * Key literals are what is stored on disk, so editing a string such as this one makes values
     * saved under the old text unreachable; the constant's name can be changed freely.
     */
    public static final String AGREEMENT_SERVICE_COUNTRY = "agreenent_service_country"; // 国家码
    public static final String AGREEMENT_SERVICE_USER = "agreenent_service_user"; // 用户是否同意服务声明
    public static final String AGREEMENT_SERVICE_USER_LOGIN = "agreenent_service_user_login"; // 用户登录时是否同意服务声明
    public static final String AGREEMENT_SERVICE_TIME = "agreenent_service_time"; // 用户同意服务声明时间
    public static final String AGREEMENT_VERSION = "agreement_version";
    public static final String OPEN_RPK_BY_INTERRUPTED_URL_NEVER_ASK = "open_rpk_by_interrupted_url_never_ask";
    public static final String TRIAL_MODE_UUID = "trial_mode_uuid";
    public static final String RUN_MODE = "run_mode";// 运行模式
    public static final String KEY_LIGHTNING_POSITION = "key_lightning_postion";
    public static final String CREATE_MANAGER_SHORTCUT_SUCCESS = "create_manager_shoutcut_sucess";
    public static final String KEY_FASTAPP_SEARCH_HISTORY = "key_fastapp_search_history";
    public static final String KEY_FASTAPP_FIND_GUIDED = "key_fastapp_find_guided";
    public static final String KEY_FASTAPP_FIND_ACCEPT_NOTIFICATION = "key_fastapp_find_accept_norification";
    public static final String KEY_FASTAPP_SHOULD_SHOW_DISCOVER = "key_fastapp_should_show_discover";
    public static final String KEY_FASTAPP_LAST_TAB_POSITION = "key_fastapp_last_tab_position";
    public static final String KEY_FASTAPP_SHOWN_SERVICES = "key_fastapp_shown_services";
    public static final String KEY_LOADER_REGION = "key_loader_region";
    public static final String KEY_NEED_SHOW_TOAST = "key_need_showtoast";
    public static final String KEY_NEED_SHOW_BUBBLE = "key_need_show_bubble";
    public static final String KEY_FLAG_HISTORY_TIP = "key_flag_history_tip";
    public static final String KEY_FLAG_MY_TIP = "key_flag_my_tip";
    public static final String KEY_FLAG_MY_APP_SORT = "key_flag_my_app_sort";
    public static final String KEY_FLAG_HISTORY_DATA = "key_flag_history_data";
    public static final String KEY_FLAG_MY_DATA = "key_flag_my_data";
    public static final String KEY_FLAG_RISK_TIPS = "key_flag_risk_tips";
    public static final String KEY_FLAG_NEGATIVE_SCREEN = "key_flag_negative_screen";
    public static final String UX_CONFIG_LAST_VERSION = "ux_config_last_version";
    public static final String KEY_LAST_NEGATIVE_SCREEN_REFUSE_VERSION = "key_last_negative_screen_refuse_version"; // 负一屏拒绝时的版本号
    public static final String KEY_WEBVIEW_ACCEPT_COOKIES = "key_webview_accept_cookies";// 用户是否接受第三方cookies
    public static final String KEY_WEBVIEW_IS_THIRD_PARTY_COOKIES_BLOCKED = "key_webview_is_third_party_cookies_blocked";// 系统第三方cookies是否在拦截策略中
    public static final String KEY_FASTAPP_WHITELIST = "key_fasy_app_whitelist";
    public static final String KEY_FAST_APP_UX_CONFIG_DOWNLOAD = "key_fast_app_ux_config_download";
    /**
     * 判断是否是常用应用
     */
    public static final String KEY_FLAG_ESSENTIAL_APP = "key_flag_essential_app";
    public static final String KEY_LOADER_UNIFIED_MENU = "key_loader_unified_menu";
    public static final String KEY_WEBVIEW_PROTECT_CONTENT_STATUS = "key_webview_protect_content_status"; // webview保护内容开关状态
    public static final String FRAG_FAST_APP_IS_SPLIT = "frag_fast_app_is_split";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String RANDOM_TRACE_ID = "random_traceId";
    public static final String KEY_LOADER_PLUGIN_RUN_MODEL = "key_loader_plugin_run_model";
    // 随机生成uuid
    public static final String RANDOM_UUID = "random_uuid";
    public static final String KEY_LOADER_PLUGIN_LAST_PATH = "key_loader_plugin_last_path";
    /**
     * 更新旧版本的我的应用排序主键
     */
    public static final String UPDATE_OLD_MY_APP_SORT = "update_old_my_app_sort";
    public static final String DRAGGABLE_PROMPT = "draggablePrompt";
    public static final String UNDRAGGABLE_PROMPT = "undraggablePrompt";
    public static final String CUSTOM_RESOLUTION_SETTINGS = "custom_resolution_settings"; // 设备分辨率信息
    public static final String FLOAT_MENU_POSITION_UPDATE = "floatMenuPositionUpdate"; // 快应用浮动菜单是否移动过的标志位
    public static final String DEBUG_IP = "debug_ip"; // rpk debug ip
    public static final String ACCOUNT_GRADE_CACHE = "account_grade_cache"; // 用户信息缓存
    public static final String DEBUG_PORT = "debug_port"; // rpk debug port
    public static final String STARTUP_REQUEST_PARAM_CACHE = "startup_request_param_cache"; // 启动请求公共参数段
    public static final String DEVICE_ID = "device_id"; // 唯一的设备码
    public static final String PRELOAD_PACKAGE_INFO = "preloadPackageInfo";
    public static final String QUICK_CARD_CONTENT = "quick_card_content"; // 快应用中心卡片缓存数据
    public static final String PRELOAD_PACKAGE_OPENED = "preloadPackageOpened";
    public static final String QUICK_CARD_DATA = "quick_card_data"; // 快应用中心快应用数据缓存
    public static final String CUSTOM_RESOLUTION_SWITCH = "custom_resolution_switch"; // 设备分辨率开关
    public static final String CACHE_CLEAN_CHECK_TIME = "cache_clean_check_time";
    public static final String SHORTCUT_POLICY_VERSION = "shortcut_policy_version";
    public static final String CLEAN_SHORT_CUT_CHECK_TIME = "clean_short_cut_check_time";
    public static final String UX_CONFIG_CHECK_TIMESTAMP = "ux_config_check_timestamp";
    public static final String FAST_APP_CENTER_LAST_IS_DARK_MODE = "fast_app_center_last_is_dark_mode"; // 暗黑模式标志
    public static final String FAST_APP_SIGN_STATUS = "fast_app_sign_status"; // 签约与否标志
    public static final String SHORTCUT_HINT_NUM = "shortcut_hint_num";
    public static final String SHORTCUT_POLICY_CHANGE_FLAG = "shortcut_policy_changeflag";
    public static final String SCREEN_ORIENTATION = "screen_orientation"; // 横竖屏标志

    public static final String TOAST_FLAG_CHECKBOX = "toast_flag_checkbox";

    public static final String CHECK_NOTIFICATION_NEVER_ASK = "chek_notification_never_ask";

    public static final String TOAST_FLAG = "toast_flag";

    public static final String CHECK_ADD_MANAGER_SHORTCUT_NEVER_ASK = "chek_add_manager_shorcut_never_ask";
    /**
     * Empty array used only as the monitor for the creation lock in getInstance.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * volatile, so a thread that sees a non-null INSTANCE outside the lock also sees its fully
     * constructed fields.
     */
    private static volatile FastAppPreferences INSTANCE;
    public static final String UX_CONFIG_DATA = "ux_config_data";
    private SharedPreferences prefs = null;
    private DPreferenceWrapper providerPrefs = null;

    private FastAppPreferences(Context context) {
        // Both backends are built from the application context, so the singleton does not keep an
        // Activity or other short-lived context alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        providerPrefs = new DPreferenceWrapper(context.getApplicationContext(), PREFS_NAME);
    }

    public static FastAppPreferences getInstance(Context context) {
        // Double-checked locking: the unlocked check keeps later calls cheap, and the second check
        // inside the lock stops two racing first calls from building two instances. The context
        // matters only on the first call; later calls return the existing instance and ignore
        // their argument.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new FastAppPreferences(context);
                }
            }
        }
        return INSTANCE;
    }

    //执行也是异步的
    public void clearAll() {
        //清除所有preference
        prefs.edit().clear().apply();
    }

    /**
     * Checks only the SharedPreferences file; hasStringKey checks the wrapper store.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * SharedPreferences getters throw ClassCastException when the key holds a value of another
     * type, so a key must be read with the type it was written with.
     */
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int getIntByProvider(String key, int defaultValue) {
        return providerPrefs.getInt(key, defaultValue);
    }

    /**
     * defaultValue is unboxed for SharedPreferences.getLong and the result is boxed again, so a
     * null default throws NullPointerException, and the returned Long is never null.
     */
    public Long getBoxedLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * getBooleanByProvider
     *
     * @param key           key
     * @param defaultValue  default value
     */
    @Override
    public boolean getBooleanByProvider(String key, boolean defaultValue) {
        // Reads the wrapper store rather than the SharedPreferences file that getBoolean uses.
        return providerPrefs.getBoolean(key, defaultValue);
    }

    /**
     * getLongByProvider
     *
     * @param key           key
     * @param defaultValue  default value
     */
    @Override
    public Long getLongByProvider(String key, Long defaultValue) {
        return providerPrefs.getLong(key, defaultValue);
    }

    /**
     * getStringByProvider
     *
     * @param key           key
     * @param defaultValue  default value
     */
    @Override
    public String getStringByProvider(String key, String defaultValue) {
        return providerPrefs.getString(key, defaultValue);
    }

    /**
     * Despite having no ByProvider suffix, this reads the wrapper store, the same one
     * getLongByProvider uses, and takes a primitive default.
     */
    public long getPrimitiveLong(String key, long defaultValue) {
        return providerPrefs.getLong(key, defaultValue);
    }

    /**
     * hasStringKey
     *
     * @param key key
     */
    @Override
    public boolean hasStringKey(String key) {

        // Only the key reaches the wrapper's contains, so this checks presence in the wrapper
        // store whatever type the stored value has, and never looks at the SharedPreferences file.
        return providerPrefs.contains(key);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * String lists are handled only on the wrapper side; putStringList is the matching writer.
     */
    public List<String> getStringList(String key, List<String> defaultValues) {
        return providerPrefs.getStringList(key, defaultValues);
    }

    /**
     * Reads the SharedPreferences file; putStringSet2 is the matching writer.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return prefs.getStringSet(key, defaultValues);
    }

    public boolean putBoolean2(String key, boolean value) {
        // commit writes synchronously and returns false if storing failed. It therefore blocks the
        // calling thread, unlike the apply used by clearAll.
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putInt2(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * Returns nothing, so callers cannot check success as they can with putInt2.
     */
    public void putIntByProvider(String key, int value) {
        providerPrefs.putInt(key, value);
    }

    /**
     * v is unboxed for putLong, so a null value throws NullPointerException before anything is
     * written.
     */
    public boolean putLong2(String k, Long v) {
        return prefs.edit().putLong(k, v).commit();
    }

    /**
     * Writes the same wrapper store that getPrimitiveLong and getLongByProvider read.
     */
    public void putPrimitiveLong(String k, long v) {
        providerPrefs.putLong(k, v);
    }

    /**
     * putBooleanByProvider
     *
     * @param key  key
     * @param value value
     */
    @Override
    public void putBooleanByProvider(String key, boolean value) {
        providerPrefs.putBoolean(key, value);
    }

    /**
     * putLongByProvider
     *
     * @param key   key
     * @param value value
     */
    @Override
    public void putLongByProvider(String key, Long value) {
        providerPrefs.putLong(key, value);
    }

    /**
     * putStringByProvider
     *
     * @param key    key
     * @param string1 value
     */
    @Override
    public void putStringByProvider(String key, String string1) {
        providerPrefs.putString(key, string1);
    }

    /**
     * Like the other setters ending in 2, this replaces whatever value, of any type, was stored
     * under key.
     */
    public boolean putString2(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public void putStringList(String key, List<String> values) {
        providerPrefs.putStringList(key, values);
    }

    /**
     * removeByProvider
     *
     * @param key key
     */
    @Override
    public void removeByProvider(String key) {
        // Removes the key only from the wrapper store; remove2 is the SharedPreferences
        // counterpart.
        providerPrefs.remove(key);
    }

    public boolean putStringSet2(String key, Set<String> values) {
        // The set is committed synchronously; SharedPreferences expects callers not to change a
        // set after storing it or after reading it from getStringSet.
        return prefs.edit().putStringSet(key, values).commit();
    }

    public boolean remove2(String key) {
        // Removes the key from the SharedPreferences file only, committing synchronously and
        // returning whether the write succeeded; clearAll instead empties that file asynchronously
        // and returns no result.
        return prefs.edit().remove(key).commit();
    }
}
