package com.huawei.skinner.config;

import com.huawei.fastapp.SkinnerPrefs;

/**
 * Keeps the skin path and initialization state.
 *
 */
public class SkinConfig {
    public static final String XML_NAMESPACE = "http://schemas.android.com/apk/res-auto";
    public static final String PATH_KEY = "hw_skinner_path";
    public static final String DEFAULT_PATH_KEY = "hw_skinner_default_path";
    public static final String SKIN_ENABLED_KEY = "hwSkinEnable";
    public static final String THEME_SERVICE_ENABLED_KEY = "hwThemeServiceEnable";
    public static final String APK_EXTENSION = ".apk";
    public static final String LAST_VERSION_NAME_KEY = "LAST_VERSION_NAME";
    public static final String LAST_VERSION_CODE_KEY = "LAST_VERSION_CODE";
    public static final String SKIN_ROOT_MAP_KEY = "SKINNER_ROOT_MAP";
    public static final String PACKAGE_PREFIX = "com.huawei.skinner.peanut";
    public static final String SKIN_ATTR_ROOT_PREFIX = "SkinAttrRoot$$";
    public static final String INTERCEPTOR_GROUP_PREFIX = "InterceptorGroup$$";
    public static final String PACKAGE_SEPARATOR = ".";
    /**
     * Matches the trailing "$$" of SKIN_ATTR_ROOT_PREFIX and INTERCEPTOR_GROUP_PREFIX.
     */
    public static final String SUFFIX_SEPARATOR = "$$";
    /**
     * Volatile so a mark made on one thread is seen by readers on other threads; nothing here ever
     * clears it once set.
     */
    private static volatile boolean initialized;

    /**
     * is initialized.
     * Returns whether the skin has been marked as initialized.
     * @return boolean
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * set skin path.
     * Is this method being used to set skin path.
     */
    public static void setPath(String path) {
        SkinnerPrefs.saveStringGlobal("hw_skinner", PATH_KEY, path);
    }

    /**
     * is default path.
     * Returns whether the stored skin path is the default one.
     * @return boolean
     */
    public static boolean isDefaultPath() {
        // True until setPath stores some other string; storing DEFAULT_PATH_KEY itself also reads
        // as the default.
        return DEFAULT_PATH_KEY.equals(getPath());
    }

    /**
     * get skin path.
     * Is this method being used to get skin path.
     * @return path
     */
    public static String getPath() {
        // When no path is stored, the key string itself comes back as a sentinel default.
        return SkinnerPrefs.getStringGlobal("hw_skinner", PATH_KEY, DEFAULT_PATH_KEY);
    }

    /**
     * set initialization.
     * Marks the skin as initialized.
     */
    public static void markInitialized() {
        initialized = true;
    }
}
