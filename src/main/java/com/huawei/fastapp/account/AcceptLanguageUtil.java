/*
 * Adds an Accept-Language header built from the locale info of a ConfigurationModule's i18n
 * provider, either to a plain string map or to a JSON header object. An empty locale object adds
 * nothing.
 */
package com.huawei.fastapp.account;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.configuration.ConfigurationModule;

import java.util.Map;

public class AcceptLanguageUtil {
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";

    public static final String HEADER_ACCEPT_LANGUAGE_LOWER = "accept-language";

    /**
     * Writes "language-countryOrRegion, language;q=0.9"; for language "en" and region "GB" that is
     * "en-GB, en;q=0.9".
     */
    public static void putAcceptLanguage(Map<String, String> map) {
        JSONObject localeInfo = new ConfigurationModule().getI18nProvider().getLocaleInfo();
        if (!localeInfo.isEmpty()) {
            map.put(HEADER_ACCEPT_LANGUAGE,
                    localeInfo.getString("language")
                    + "-" + localeInfo.getString("countryOrRegion")+ ", "+ localeInfo.getString("language")
                            +";q=0.9");
        }
    }

    /**
     * A null header object is replaced by a new one. Because the argument is a JSONObject, the
     * JSONObject overload is chosen, so the short form without a q-value is added. A header
     * already set under either spelling is kept.
     */
    public  static JSONObject ensureAcceptLanguage(JSONObject headers) {
        if(headers == null) {
            headers = new JSONObject();

            putAcceptLanguage(headers);
        } else {
            // 兼容大小写
            if(null == headers.get(AcceptLanguageUtil.HEADER_ACCEPT_LANGUAGE) && null == headers.get(AcceptLanguageUtil.HEADER_ACCEPT_LANGUAGE_LOWER)) {
                putAcceptLanguage(headers);
            }
        }

        return headers;
    }

    /**
     * Writes only "language-countryOrRegion", for example "en-GB", and does nothing for a null
     * target.
     */
    public static void putAcceptLanguage(JSONObject map) {
        if(map  == null) {
            return;
        }
        JSONObject localeInfo = new ConfigurationModule().getI18nProvider().getLocaleInfo();
        if (!localeInfo.isEmpty()) {
            map.put(HEADER_ACCEPT_LANGUAGE,
                    localeInfo.getString("language")
                            + "-" + localeInfo.getString("countryOrRegion"));
        }
    }
}
