/*
 * Holds one locale JSON object per package name in a static map shared by all callers; writes with
 * an empty package name are ignored. get hands back the stored object itself, so callers such as
 * I18nProvider.getLocale can change an entry in place. updateLocale overwrites an entry's three
 * locale keys or creates the entry.
 */
package com.huawei.fastapp.api.module.configuration;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class I18nDataStore {

    private static Map<String, JSONObject> CACHE = new HashMap<>();

    /**
     * Seeds an entry without replacing an existing one, so constructing a provider keeps a locale
     * saved earlier.
     */
    public static void putIfAbsent(String packageName, JSONObject json) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (CACHE.get(packageName) == null) {
            CACHE.put(packageName, json);
        }
    }

    public static void put(String packageName, JSONObject json) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        CACHE.put(packageName, json);
    }

    /**
     * An empty package name yields a new empty object rather than null; an unknown package yields
     * null.
     */
    public static JSONObject get(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return new JSONObject();
        }
        return CACHE.get(packageName);
    }

    public static void remove(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        CACHE.remove(packageName);
    }

    public static void updateLocale(
            String packageName, String language, String countryOrRegion, String languageRegion) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        JSONObject locale = CACHE.get(packageName);
        if (locale != null) {
            locale.put("language", language);
            locale.put("countryOrRegion", countryOrRegion);
            locale.put("languageRegion", languageRegion);
        } else {
            locale = new JSONObject();
            locale.put("language", language);
            locale.put("countryOrRegion", countryOrRegion);
            locale.put("languageRegion", languageRegion);
            CACHE.put(packageName, locale);
        }
    }
}
