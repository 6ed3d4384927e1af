/*
 * Shared app settings held as a lazily created singleton over the preference file FastAppPrefs,
 * plus the key names stored in it. Plain get, put and remove calls go straight to
 * SharedPreferences. The ByProvider methods required by IFastAppPreferences go through a
 * PreferenceStore opened with the same name. Each side has its own removal: removeValue and clear
 * act only on prefs, and removeProviderValue acts only on store.
 */
package com.huawei.fastapp.app.permission.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastsdk.IFastAppPreferences;

import java.util.Set;

public class FastAppPreferences implements IFastAppPreferences {
    /**
     * Used as the file name for both the SharedPreferences and the PreferenceStore.
     */
    public static final String PREFS_NAME = "FastAppPrefs";

    /**
     * Screen Resolution Adaptation
     */
    public static final String CUSTOM_RESOLUTION_SETTINGS = "custom_resolution_settings";
    public static final String DEBUG_IP = "debug_ip";
    public static final String DEBUG_PORT = "debug_port";
    public static final String DEBUG_TOKEN = "debug_token";
    public static final String CUSTOM_RESOLUTION_SWITCH = "custom_resolution_switch";

    /**
     * Checks the cache clearing duration.
     */
    public static final String CACHE_CLEAN_CHECK_TIME = "cache_clean_check_time";

    public static final String AGREEMENT_VERSION = "agreement_version";
    /**
     * Key strings are stored data. They must stay exactly as spelled, or values already saved
     * under them are no longer found.
     */
    public static final String AGREEMENT_SERVICE_COUNTRY = "agreenent_service_country";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String AGREEMENT_SERVICE_USER = "agreenent_service_user";
    public static final String AGREEMENT_SERVICE_TIME = "agreenent_service_time";

    public static final String OPEN_RPK_INTERRUPTED_URL_NEVER_ASK = "open_rpk_by_interrupted_url_never_ask";

    public static final String NOTIFICATION_NEVER_ASK = "chek_notification_never_ask";

    public static final String ADD_MANAGER_SHORTCUT_NEVER_ASK = "chek_add_manager_shorcut_never_ask";

    public static final String LOADER_PLUGIN_RUN_MODEL = "key_loader_plugin_run_model";

    public static final String LOADER_PLUGIN_LAST_PATH = "key_loader_plugin_last_path";

    /**
     * Stores the number of times the shortcut creation prompt is displayed.
     */
    public static final String SHORTCUT_HINT_NUM = "shortcut_hint_num";

    /**
     * Stores the shortcut policy version
     */
    public static final String SHORTCUT_POLICY_VERSION = "shortcut_policy_version";

    public static final String SHORTCUT_POLICY_CHANGEFLAG = "shortcut_policy_changeflag";

    public static final String CREATE_MANAGER_SHORTCUT_SUCCESS = "create_manager_shoutcut_sucess";

    public static final String SHOW_MANAGER_SHORTCUT_DIALOG = "show_manager_shortcut_dialog";

    public static final String LOADER_REGION = "key_loader_region";

    public static final String NEED_SHOW_TOAST = "key_need_showtoast";

    public static final String HISTORY_TIP_FLAG = "key_flag_history_tip";

    public static final String MY_TIP_FLAG = "key_flag_my_tip";

    public static final String MY_APP_SORT_FLAG = "key_flag_my_app_sort";

    public static final String HISTORY_DATA_FLAG = "key_flag_history_data";

    public static final String MY_DATA_FLAG = "key_flag_my_data";

    public static final String LIGHTNING_POSITION = "key_lightning_postion";

    public static final String RISK_TIPS_FLAG = "key_flag_risk_tips";

    public static final String NEGATIVE_SCREEN_FLAG = "key_flag_negative_screen";

    public static final String LAST_NEGATIVE_SCREEN_REFUSE_VERSION = "key_last_negative_screen_refuse_version";

    public static final String WEBVIEW_ACCEPT_COOKIES = "key_webview_accept_cookies";

    public static final String WEBVIEW_THIRD_PARTY_COOKIES_BLOCKED = "key_webview_is_third_party_cookies_blocked";

    public static final String FAST_APP_WHITELIST = "key_fasy_app_whitelist";

    public static final String ESSENTIAL_APP_FLAG = "key_flag_essential_app";

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile FastAppPreferences instance;

    private SharedPreferences prefs = null;

    private PreferenceStore store = null;

    /**
     * Empty array used only as the monitor while the instance is created.
     */
    private static final byte[] LOCK = new byte[0];


    /**
     * Both backends are opened on the application context, so the singleton holds no activity.
     */
    private FastAppPreferences(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, 0);
        this.store = new PreferenceStore(context.getApplicationContext(), PREFS_NAME);
    }

    /**
     * The outer check skips locking once the instance exists. The inner one stops two threads that
     * both saw null from each building an instance. The first caller's context is the one kept.
     */
    public static FastAppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FastAppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * The Long is unboxed for the editor, so a null value throws NullPointerException. commit
     * writes synchronously and returns whether it succeeded.
     */
    public boolean putLong(String key, Long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * Reads through the PreferenceStore, not prefs; the other ByProvider methods use the same
     * store.
     */
    @Override
    public boolean getBooleanByProvider(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    @Override
    public String getStringByProvider(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Override
    public void putBooleanByProvider(String key, boolean value) {
        store.putBoolean(key, value);
    }

    @Override
    public void putStringByProvider(String key, String value) {
        store.putString(key, value);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /**
     * Like the other put methods, this commits synchronously and returns the write result.
     */
    public boolean putStringSet(String key, Set<String> value) {
        return prefs.edit().putStringSet(key, value).commit();
    }

    /**
     * Removes from the PreferenceStore only; removeValue below removes from prefs only.
     */
    public void removeProviderValue(String key) {
        store.remove(key);
    }

    public boolean removeValue(String key) {
        return prefs.edit().remove(key).commit();
    }

    /**
     * The default is unboxed before the lookup, so passing null throws NullPointerException even
     * when the key exists.
     */
    public Long getLong(String key, Long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }


    /**
     * Clears prefs in the background with apply and returns nothing. The store is not called here.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Further key names, declared after the methods. The same rule holds: once a value is saved
     * under a key, that key's string cannot change.
     */
    public static final String WEBVIEW_PROTECT_CONTENT_STATUS = "key_webview_protect_content_status";

    public static final String DRAGGABLE_PROMPT = "draggablePrompt";

    public static final String UNDRAGGABLE_PROMPT = "undraggablePrompt";

    public static final String FIND_GUIDED = "key_fastapp_find_guided";

    public static final String FIND_ACCEPT_NOTIFICATION = "key_fastapp_find_accept_norification";

    public static final String SHOULD_SHOW_DISCOVER = "key_fastapp_should_show_discover";

    public static final String LAST_TAB_POSITION = "key_fastapp_last_tab_position";

    public static final String SHOWN_SERVICES = "key_fastapp_shown_services";

    public static final String SEARCH_HISTORY = "key_fastapp_search_history";
}
