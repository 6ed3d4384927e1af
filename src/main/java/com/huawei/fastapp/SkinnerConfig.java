/*
 * Holds shared constants for the skinning feature and reads and writes the current skin path in
 * the global preferences group hw_skinner under SKINNER_PATH_KEY. isDefaultPath compares the
 * stored value with the DEFAULT_PATH_KEY marker, which getSkinnerPath hands to SkinnerPrefs along
 * with the key. A process-wide initialized flag starts false, and only markInitialized sets it.
 */
package com.huawei.fastapp;

/**
 * skinner configs
 */
public class SkinnerConfig {
    /**
     * 指向@{{DEFAULT_PATH_KEY}}的偏好设置key
     */
    public static final String SKINNER_PATH_KEY = "hw_skinner_path";

    /**
     * 默认字段存储key
     */
    public static final String DEFAULT_PATH_KEY = "hw_skinner_default_path";

    /**
     * 自定义属性命名空间
     */
    public static final String RES_AUTO_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * 主题属性标签，是否可以使用皮肤
     */
    public static final String SKIN_ENABLE = "hwSkinEnable";

    /**
     * 主题属性标签，是否可以使用主题服务
     */
    public static final String THEME_SERVICE_ENABLE = "hwThemeServiceEnable";

    /**
     * Volatile, so a markInitialized call on one thread is seen by isInitialized on other threads.
     * Nothing here resets it to false.
     */
    private static volatile boolean initialized = false;

    public static final String APK_SUFFIX= ".apk";

    public static final String LAST_VERSION_NAME_KEY = "LAST_VERSION_NAME";
    public static final String LAST_VERSION_CODE_KEY = "LAST_VERSION_CODE";
    public static final String SKINNER_ROOT_MAP_KEY = "SKINNER_ROOT_MAP";

    public static final String PEANUT_PACKAGE = "com.huawei.skinner.peanut";
    public static final String SKIN_ATTR_ROOT_PREFIX = "SkinAttrRoot$$";
    public static final String INTERCEPTOR_GROUP_PREFIX = "InterceptorGroup$$";
    public static final String DOT = ".";
    public static final String DOUBLE_DOLLAR = "$$";

    /**
     * 判断是否初始化完成
     *
     * @return true则完成初始化，false则未初始化完成
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取当前的主题路径，可能是默认字符串，也可能是路径
     *
     * @return path
     */
    public static String getSkinnerPath() {
        return SkinnerPrefs.getStringGlobal("hw_skinner", SKINNER_PATH_KEY, DEFAULT_PATH_KEY);
    }

    /**
     * 判断skinner 路径是否为 默认的key
     *
     * @return true则表示当前路径为主题的key，false则表示当前路径为主题的路径
     */
    public static boolean isDefaultPath() {
        return DEFAULT_PATH_KEY.equals(getSkinnerPath());
    }

    /**
     * 标记当前是否完成初始化
     */
    public static void markInitialized() {
        initialized = true;
    }

    /**
     * Writes under the same group and key that getSkinnerPath reads.
     */
    public static void setSkinnerPath(String path) {
        SkinnerPrefs.saveStringGlobal("hw_skinner", SKINNER_PATH_KEY, path);
    }
}
