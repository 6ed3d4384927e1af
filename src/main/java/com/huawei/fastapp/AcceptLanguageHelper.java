/*
 * Builds an Accept-Language header from the locale stored by I18nProvider and writes it into
 * request header maps. addAcceptLanguage and putAcceptLanguage each write under the capitalized
 * key only when the stored locale is non-empty. ensureAcceptLanguage adds the header only when
 * neither key spelling is present, and it creates a new map for null input.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.configuration.I18nProvider;

import java.util.Map;

public class AcceptLanguageHelper {
    public static final String ACCEPT_LANGUAGE_KEY_LOWER = "accept-language";

    public static final String ACCEPT_LANGUAGE_KEY = "Accept-Language";

    /**
     * Writes "language-countryOrRegion", so language zh with region CN gives "zh-CN". Null headers
     * return silently, and headers are left untouched when no locale is stored.
     */
    public static void addAcceptLanguage(JSONObject headers) {
        if (headers == null) {
            return;
        }
        JSONObject locale = new I18nProvider().getStoredLocale();
        if (!locale.isEmpty()) {
            headers.put(ACCEPT_LANGUAGE_KEY, locale.getString("language") + "-"
                    + locale.getString("countryOrRegion"));
        }
    }

    /**
     * Adds a bare-language fallback with quality 0.9, so zh/CN gives "zh-CN, zh;q=0.9".
     */
    public static void putAcceptLanguage(Map<String, String> headers) {
        JSONObject locale = new I18nProvider().getStoredLocale();
        if (!locale.isEmpty()) {
            headers.put(ACCEPT_LANGUAGE_KEY, locale.getString("language") + "-"
                    + locale.getString("countryOrRegion")
                    + ", " + locale.getString("language") + ";q=0.9");
        }
    }

    public static JSONObject ensureAcceptLanguage(JSONObject headers) {
        if (headers == null) {
            headers = new JSONObject();
        } else {
            // Both spellings are checked so that a caller-supplied lowercase header is not joined
            // by a second, capitalized one.
            if (headers.get(ACCEPT_LANGUAGE_KEY) != null
                    || headers.get(ACCEPT_LANGUAGE_KEY_LOWER) != null) {
                return headers;
            }
        }
        addAcceptLanguage(headers);
        return headers;
    }
}
