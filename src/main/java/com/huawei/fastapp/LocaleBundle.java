/*
 * Holds a JSON object of localized messages together with the locale it belongs to, both fixed at
 * construction. A separately settable current locale stays null until setCurrentLocale is called.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

/**
 * Bundle of localized messages.
 *
 */
public class LocaleBundle {
    private final JSONObject messages;

    private final String locale;

    private String currentLocale;

    public LocaleBundle(JSONObject messages, String locale) {
        this.messages = messages;
        this.locale = locale;
    }

    public JSONObject getMessages() {
        return messages;
    }

    public String getLocale() {
        return locale;
    }

    public String getCurrentLocale() {
        return currentLocale;
    }

    /**
     * set currentLocale
     * @param currentLocale currentLocale
     */
    public void setCurrentLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }

    /**
     * Keys of {@link LocaleBundle}.
     */
    public interface LocaleKeys {
        /**
         * String key names for the locale, messages and fallback locale entries; no method in this
         * class reads them.
         */
        String LOCALE = "locale";

        String MESSAGES = "messages";

        String FALLBACK_LOCALE = "fallbackLocale";
    }
}
