/*
 * Holds the string keys used to read server configuration values, and the name of the JSON file
 * they come from.
 */
package com.huawei.fastapp.app.config;

public class ConfigKeys {
    public static final String SINA_WEIBO_REDIRECT = "sinaWeiboRedirect";
    public static final String COUNTRY_SCOPE = "countryScope";
    public static final String BASE_SCOPE = "baseScope";
    public static final String OTA_HOST = "otaHost";

    public static final String TERMS = "terms";
    public static final String PRIVACY_STATEMENT = "privacyStatement";
    public static final String PUSH = "push";

    /**
     * Kept apart from the keys above because it names the file that holds the settings, not a
     * setting.
     */
    public static final String CONFIG_FILE_NAME = "fast_app_server_config.json";

}
