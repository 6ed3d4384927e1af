/*
 * String constants for theme settings: accent colors, skin path, custom background alpha, blur and
 * image, special colors, and two default colors.
 */
package com.huawei.fastapp;

public class ThemeKeys {
    public static final String CURRENT_ACCENT_COLOR_KEY = "current_accent_color";
    public static final String UPDATED_ACCENT_COLOR_KEY = "updated_accent_color";
    // 资源文件路径
    public static final String THEME_SERVICE_SKIN_PATH_KEY = "theme_service_skin_path";
    public static final String CUSTOM_BG_ALPHA_KEY = "custom_bg_alpha";
    public static final String CUSTOM_BG_BLUR_KEY = "custom_bg_blur";
    public static final String CUSTOM_BG_IMAGE_KEY = "custom_bg_image";
    public static final String THEME_SPECIAL_COLORS_KEY = "themeservice_special_colors";
    /**
     * Both default colors are eight-digit #AARRGGBB strings with alpha FF, so they are fully
     * opaque.
     */
    public static final String DEFAULT_ORANGE_COLOR = "#FFD69D66";
    public static final String DEFAULT_DARK_GRAY_COLOR = "#FF191919";
}
