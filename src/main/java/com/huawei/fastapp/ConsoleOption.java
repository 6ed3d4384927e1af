package com.huawei.fastapp;

/**
 * The choices of the card console's settings: the preview size (wrap, match, custom), the layout
 * direction, the theme and the font scale. value is what the choice sets in the card's
 * configuration expression; null for the follow-system choices and the size choices.
 */
public enum ConsoleOption {
    WRAP(null),
    MATCH(null),
    CUSTOM(null),
    LAYOUT_FOLLOW_SYSTEM(null),
    LTR("ltr"),
    RTL("rtl"),
    THEME_FOLLOW_SYSTEM(null),
    LIGHT("light"),
    DARK("dark"),
    FONT_FOLLOW_SYSTEM(null),
    FONT_85(0.85f),
    FONT_100(1.0f),
    FONT_115(1.15f),
    FONT_130(1.3f),
    FONT_145(1.45f);

    public final Object value;

    ConsoleOption(Object value) {
        this.value = value;
    }
}
