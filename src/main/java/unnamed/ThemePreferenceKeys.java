/*
 * Holds string constants: keys for theme, custom background and accent-color settings, plus two
 * default color values.
 */
package unnamed;

public class ThemePreferenceKeys {

    public static final String UPDATED_ACCENT_COLOR = "updated_accent_color";

    public static final String CUSTOM_BG_ALPHA = "custom_bg_alpha";

    public static final String CUSTOM_BG_BLUR = "custom_bg_blur";

    public static final String CUSTOM_BG_IMAGE = "custom_bg_image";

    public static final String THEME_SERVICE_SKIN_PATH = "theme_service_skin_path";

    public static final String THEME_SERVICE_SPECIAL_COLORS = "themeservice_special_colors";

    public static final String CURRENT_ACCENT_COLOR = "current_accent_color";

    /**
     * Both defaults are #AARRGGBB hex strings with an FF alpha byte, so they are fully opaque when
     * parsed as colors.
     */
    public static final String PRIMARY_DEFAULT_COLOR = "#FFD69D66";

    public static final String SECONDARY_DEFAULT_COLOR = "#FF191919";

}
