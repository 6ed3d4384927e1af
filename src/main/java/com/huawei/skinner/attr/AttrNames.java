/*
 * Collects the Android XML attribute names, without namespace prefix, that the skin code matches
 * against, grouped by the widgets that declare them.
 */
package com.huawei.skinner.attr;

/**
 * Maintain the common android attr names
 *
 */
public class AttrNames {
    public static final String BACKGROUND = "background";

    // TextView
    public static final String TEXT_COLOR = "textColor";
    public static final String TEXT_COLOR_HINT = "textColorHint";
    public static final String DRAWABLE_START = "drawableStart";
    public static final String DRAWABLE_END = "drawableEnd";
    public static final String DRAWABLE_TOP = "drawableTop";
    public static final String DRAWABLE_BOTTOM = "drawableBottom";
    /**
     * drawableLeft and drawableRight are the absolute-direction counterparts of the relative
     * drawableStart and drawableEnd.
     */
    public static final String DRAWABLE_LEFT = "drawableLeft";
    public static final String DRAWABLE_RIGHT = "drawableRight";

    // Switch
    public static final String STYLE = "style";
    public static final String TRACK = "track";
    public static final String THUMB = "thumb";

    // ImageView
    public static final String SRC = "src";
    /**
     * srcCompat is the AppCompat app-namespace counterpart of src.
     */
    public static final String SRC_COMPAT = "srcCompat";

    // ProgressBar
    public static final String INDETERMINATE_DRAWABLE = "indeterminateDrawable";
    public static final String PROGRESS_DRAWABLE = "progressDrawable";
    public static final String TINT = "tint";

    /**
     * Holds the same string as STYLE, so either constant matches the same attribute name.
     */
    public static final String STYLE_ATTR = "style";

    // Text appearance attr
    public static final String TEXT_APPEARANCE = "textAppearance";
    /**
     * Same string as TEXT_APPEARANCE; the two constants compare equal.
     */
    public static final String TEXT_APPEARANCE_ALT = "textAppearance";
    /**
     * Titles, subtitles, switch text and tab text each use their own attribute name, distinct from
     * plain textAppearance.
     */
    public static final String TITLE_TEXT_APPEARANCE = "titleTextAppearance";
    public static final String SUBTITLE_TEXT_APPEARANCE = "subtitleTextAppearance";
    public static final String SWITCH_TEXT_APPEARANCE = "switchTextAppearance";
    public static final String TAB_TEXT_APPEARANCE = "tabTextAppearance";
}
