package com.huawei.fastapp.api.configuration;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The locale each quick app runs in (language, countryOrRegion, languageRegion), by package: it
 * starts as the system's and changes when the app sets its own. Kept in the app's preferences,
 * so it outlives the process.
 */
public final class LocaleConfigStore {
    private static final String TAG = "LocaleConfigStore";

    private static final String PREFS_NAME = "fastapp_locale_config";

    private LocaleConfigStore() {
    }

    private static SharedPreferences prefs() {
        Application application = AppRuntime.INSTANCE.getApplication();
        return application == null ? null
                : application.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
    }

    /**
     * Stores the given locale for the package when none is stored yet.
     */
    public static synchronized void initialize(String packageName, JSONObject locale) {
        if (TextUtils.isEmpty(packageName) || locale == null) {
            return;
        }
        JSONObject stored = get(packageName);
        if (stored == null || stored.isEmpty()) {
            save(packageName, locale);
        }
    }

    /**
     * The stored locale of the package, or null.
     */
    public static synchronized JSONObject get(String packageName) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        String text = prefs.getString(packageName, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            FastLogUtils.w(TAG, "stored locale unreadable for " + packageName);
            return null;
        }
    }

    public static synchronized void save(String packageName, JSONObject locale) {
        SharedPreferences prefs = prefs();
        if (prefs == null || TextUtils.isEmpty(packageName) || locale == null) {
            return;
        }
        prefs.edit().putString(packageName, locale.toJSONString()).apply();
    }

    public static synchronized void update(String packageName, String language, String country,
            String languageRegion) {
        JSONObject locale = get(packageName);
        if (locale == null) {
            locale = new JSONObject();
        }
        locale.put(I18nProvider.LANGUAGE_KEY, language);
        locale.put(I18nProvider.COUNTRY_OR_REGION_KEY, country);
        locale.put(I18nProvider.LANGUAGE_REGION_KEY, languageRegion);
        save(packageName, locale);
    }
}
