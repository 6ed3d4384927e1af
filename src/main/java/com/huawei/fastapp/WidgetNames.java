/*
 * String constants for widget class names, generated styleable class names and styleable entry
 * names. Each entry name is built as the styleable name, an underscore and the attribute name. For
 * example, PROGRESS_BAR_PROGRESS_TINT evaluates to "ProgressBar_progressTint", the form of the
 * index fields generated inside R$styleable classes.
 */
package com.huawei.fastapp;

public class WidgetNames {
    /**
     * Class names of RadioButton widgets
     */

    public static final String HW_RADIO_BUTTON_CLASS = "huawei.widget.HwRadionButton";
    public static final String RADIO_BUTTON_CLASS = "android.widget.RadioButton";
    /**
     * Class names of CheckBox widgets
     */
    public static final String HW_CHECK_BOX_CLASS = "huawei.widget.HwCheckBox";
    public static final String CHECK_BOX_CLASS = "android.widget.CheckBox";

    /**
     * The $ in these names marks the nested styleable class inside R, the binary-name form that
     * Class.forName expects.
     */
    public static final String ANDROID_INTERNAL_STYLEABLE = "com.android.internal.R$styleable";
    public static final String APPCOMPAT_STYLEABLE = "androidx.appcompat.R$styleable";

    /**
     * 进度条
     */
    public static final String ANDROID_PROGRESS_BAR_CLASS = "android.widget.ProgressBar";
    public static final String PROGRESS_BAR_STYLEABLE = "ProgressBar";

    /**
     * The derived names are compile-time constants built from PROGRESS_BAR_STYLEABLE, so changing
     * it renames all six entries below.
     */
    public static final String PROGRESS_BAR_PROGRESS_DRAWABLE = PROGRESS_BAR_STYLEABLE + "_progressDrawable";
    public static final String PROGRESS_BAR_INDETERMINATE_DRAWABLE = PROGRESS_BAR_STYLEABLE + "_indeterminateDrawable";
    public static final String PROGRESS_BAR_INDETERMINATE_TINT = PROGRESS_BAR_STYLEABLE + "_indeterminateTint";
    public static final String PROGRESS_BAR_PROGRESS_TINT = PROGRESS_BAR_STYLEABLE + "_progressTint";
    public static final String PROGRESS_BAR_PROGRESS_BACKGROUND_TINT = PROGRESS_BAR_STYLEABLE + "_progressBackgroundTint";
    public static final String PROGRESS_BAR_SECONDARY_PROGRESS_TINT = PROGRESS_BAR_STYLEABLE + "_secondaryProgressTint";


    /**
     * Switch
     */
    public static final String ANDROID_SWITCH_CLASS = "android.widget.Switch";
    public static final String HW_SWITCH_CLASS = "huawei.widget.HwSwitch";
    public static final String SWITCH_STYLEABLE = "Switch";
    /**
     * Evaluate to "Switch_thumb" and "Switch_track".
     */
    public static final String SWITCH_THUMB = SWITCH_STYLEABLE + "_thumb";
    public static final String SWITCH_TRACK = SWITCH_STYLEABLE + "_track";

    /**
     * tab
     */
    public static final String TAB_LAYOUT_CLASS = "com.google.android.material.tabs.TabLayout";

    /**
     * The fully qualified name of the androidx SwitchCompat class, kept apart from the framework
     * and Hw switch names above.
     */
    public static final String SWITCH_COMPAT_CLASS = "androidx.appcompat.widget.SwitchCompat";

    /**
     * Class names of text widgets and TextAppearance style names
     */

    public static final String TEXT_VIEW_CLASS = "android.widget.TextView";
    public static final String APP_COMPAT_TEXT_VIEW_CLASS = "androidx.appcompat.widget.AppCompatTextView";
    public static final String BUTTON_CLASS = "android.widget.Button";
    public static final String EDIT_TEXT_CLASS = "android.widget.EditText";

    public static final String HW_TEXT_VIEW_CLASS = "huawei.widget.HwTextView";
    public static final String HW_BUTTON_CLASS = "huawei.widget.HwButton";

    public static final String TEXT_APPEARANCE = "TextAppearance";
    /**
     * TEXT_APPEARANCE_ANDROID_TEXT_COLOR evaluates to "TextAppearance_android_textColor". This is
     * the generated name for a framework android: attribute declared inside a styleable, unlike
     * the plain "TextAppearance_textColor".
     */
    public static final String TEXT_APPEARANCE_TEXT_COLOR = TEXT_APPEARANCE + "_textColor";
    public static final String TEXT_APPEARANCE_TEXT_COLOR_HINT = TEXT_APPEARANCE + "_textColorHint";
    public static final String TEXT_APPEARANCE_ANDROID_TEXT_COLOR = TEXT_APPEARANCE + "_android_textColor";
}
