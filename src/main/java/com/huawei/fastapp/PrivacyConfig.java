/*
 * Gathers fixed config key names and asset file names as constants; the two getters expose the
 * privacy statement and terms key names while their constants stay private.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * 隐私相关硬编码配置项
 */
public class PrivacyConfig {
    public static final String CONFIG_FILE_NAME = "fast_app_server_config.json";

    public static final String PUSH_KEY = "push";

    public static final String COUNTRY_SCOPE = "countryScope";

    public static final String BASE_SCOPE = "baseScope";

    public static final String BIRTH_SCOPE = "birthScope";

    public static final String AGE_RANGE_SCOPE = "ageRangeScope";

    public static final String OTA_HOST = "otaHost";

    public static final String COLLECTOR_URL = "collector_url";

    /**
     * A second file name, separate from CONFIG_FILE_NAME; this class reads neither file.
     */
    public static final String DEFAULT_DL_STRATEGY_FILE = "default_dl_strategy.json";

    public static final String PRIVACY_DOMAIN = "privacyDomain";

    public static final String THIRD_PARTY_SDK_LIST = "thirdPartySdkList";

    private static final String PRIVACY_STATEMENT = "privacyStatement";

    private static final String TERMS = "terms";

    private static final String HONOR_PRIVACY_STATEMENT = "honorPrivacyStatement";

    private static final String HONOR_TERMS = "honorTerms";

    @NonNull
    public static String getPrivacyStatement() {
        return PRIVACY_STATEMENT;
    }

    @NonNull
    public static String getTerms() {
        return TERMS;
    }
}
