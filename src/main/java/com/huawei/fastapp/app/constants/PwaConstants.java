package com.huawei.fastapp.app.constants;

/**
 * PwaConstants
 * PWA
 */
public interface PwaConstants {
    /**
     * pwa hostIntent extra
     */
     String SCREENSHOT = "com.huawei.browser.screenshot";

    /**
     * pwa hostIntent extra
     */
     String ICON_URL = "com.huawei.browser.icon_url";

    /**
     * pwa hostIntent extra
     */
     String ICON = "com.huawei.browser.icon";

    /**
     * pwa hostIntent extra
     */
     String DISPLAY_MODE = "com.huawei.browser.display_mode";

    /**
     * pwa hostIntent extra
     */
     String ORIENTATION = "com.huawei.browser.orientation";

    /**
     * pwa hostIntent extra
     */
     String THEME_COLOR = "com.huawei.browser.theme_color";

    /**
     * pwa hostIntent extra
     */
     String BACKGROUND_COLOR = "com.huawei.browser.background_color";

    /**
     * pwa hostIntent extra
     */
     String MANIFEST_URL = "com.huawei.browser.manifest_url";

    /**
     * PWA_PREFIX
     */
     String PWA_PREFIX = "com.huawei.fastapp.app.pwa.";

    /**
     * PROTOCOL_VERSION
     */
    int PROTOCOL_VERSION = 2;

    /**
     * MANIFEST_VERSION
     */
     int MANIFEST_VERSION = 2;

    /**
     * HWBROWSER_SIGN_KEY
     */
     String HWBROWSER_SIGN_KEY = "HWBROWSER_SIGN";

    /**
     * HOST_PACKAGE_NAME
     */
     String HOST_PACKAGE_NAME = "com.huawei.intelligent_hwfastapp";

    /**
     * pwa hostIntent extra
     * key PWA_MANIFEST_BEAN
     */
     String PWA_MANIFEST_BEAN = "pwa_manifest_bean";

    /**
     * pwa hostIntent extra
     * key PWA_MANIFEST_URL
     */
     String PWA_MANIFEST_URL = "pwa_manifest_url";

    /**
     * pwa hostIntent extra
     * key PWA_ICON_BYTES
     */
     String PWA_ICON_BYTES = "pwa_icon_byte";

    /**
     * pwa hostIntent extra
     * key PWA_WEB_PAGE_URL
     */
     String PWA_WEB_PAGE_URL = "pwa_web_page_url";

     /**
      * Like the other pwa_* keys, this has no package prefix, unlike the com.huawei.browser.*
      * keys; both sides of an intent must use the exact same string for an extra to be found.
      */
     String PWA_MANIFEST_JSON = "pwa_manifest_json";

    /**
     * pwa hostIntent extra
     * key PWA_PKG_NAME
     */
     String PWA_PKG_NAME = "pwa_pkg_name";

    /**
     * pwa hostIntent extra
     * key PWA_APP_NAME
     */
     String PWA_APP_NAME = "pwa_app_name";

    /**
     * pwa hostIntent extra
     * key PWA_APP_VERSION
     */
     String PWA_APP_VERSION = "pwa_app_version";

    /**
     * pwa hostIntent extra
     * key PWA_HOST_APK_NAME
     */
     String PWA_HOST_APK_NAME = "pwa_host_apk_name";

    /**
     * pwa hostIntent extra
     * key PWA_HOST_APK_VERSION
     */
     String PWA_HOST_APK_VERSION = "pwa_host_apk_version";

    /**
     * action to start a web app
     */
     String ACTION_START_WEBAPP = "com.huawei.browser.intent.ACTION_START_WEBAPP";

    /**
     * browser package name
     */
     String BROWSER_PACKAGE = "com.huawei.browser";

    /**
     * pwa hostIntent extra
     */
     String START_URL = "com.huawei.browser.start_url";

    /**
     * pwa hostIntent extra
     */
     String SOURCE = "com.huawei.browser.source";

    /**
     * rpk package name
     */
     String RPK_PACKAGE_NAME = "com.huawei.browser.rpk_package_name";

    /**
     * rpk package version
     */
     String RPK_PACKAGE_VERSION = "com.huawei.browser.rpk_package_version";

    /**
     * force navigation
     */
     String FORCE_NAVIGATION = "com.huawei.browser.force_navigation";

    /**
     * launch time
     */
     String LAUNCH_TIME = "com.huawei.browser.launch_time";

     /**
      * The extra key is the string value, not the constant name, so a constant can be renamed but
      * changing its string stops matching intents built with the old one.
      */
     String NAME = "com.huawei.browser.name";

     String SHORT_NAME = "com.huawei.browser.short_name";

     String DESCRIPTION = "com.huawei.browser.description";

     /**
      * Like the other com.huawei.browser.* keys, this shares its prefix with BROWSER_PACKAGE.
      */
     String SCOPE = "com.huawei.browser.scope";

}
