/*
 * Gathers strings for name-based lookup: fully qualified widget class names, binary names of
 * R$styleable classes, and styleable entry names in the Group_attr form that such classes use for
 * attribute index fields.
 */
package com.huawei.skinner.attr;

/**
 * Maintain android widgets names
 *
 */
public class WidgetNames {
    /**
     * The styleable group name; the entries below follow the R$styleable naming rule Group_attr.
     */
    public static final String TEXT_APPEARANCE_STYLEABLE = "TextAppearance";
    public static final String TEXT_APPEARANCE_TEXT_COLOR = "TextAppearance_textColor";
    public static final String TEXT_APPEARANCE_TEXT_COLOR_HINT = "TextAppearance_textColorHint";
    // Tab layout
    public static final String TAB_LAYOUT_CLASS = "com.google.android.material.tabs.TabLayout";
    /**
     * The android_ infix is how library R classes name a platform attribute, here textColor, while
     * the platform's own styleable uses TextAppearance_textColor.
     */
    public static final String TEXT_APPEARANCE_ANDROID_TEXT_COLOR = "TextAppearance_android_textColor";
    /**
     * Binary names as Class.forName takes them: the $ separates the nested styleable class from R,
     * for the platform's hidden class and for AppCompat's.
     */
    public static final String ANDROID_INTERNAL_STYLEABLE = "com.android.internal.R$styleable";
    public static final String APPCOMPAT_STYLEABLE = "androidx.appcompat.R$styleable";

    public static final String ANDROID_SWITCH_CLASS = "android.widget.Switch";
    public static final String HW_SWITCH_CLASS = "com.huawei.support.widget.HwSwitch";

    // styleable
    public static final String SWITCH_STYLEABLE = "Switch";
    /**
     * Names of the index fields for the thumb and track attributes within the Switch styleable.
     */
    public static final String SWITCH_THUMB = "Switch_thumb";
    public static final String SWITCH_TRACK = "Switch_track";
    /**
     * The AppCompat switch, listed alongside the platform Switch.
     */
    public static final String SWITCH_COMPAT_CLASS = "androidx.appcompat.widget.SwitchCompat";

    // ProgressBar
    public static final String PROGRESS_BAR_CLASS = "android.widget.ProgressBar";
    /**
     * Group name plus entry names for the drawable and the four tint attributes of ProgressBar.
     */
    public static final String PROGRESS_BAR_STYLEABLE = "ProgressBar";
    public static final String PROGRESS_BAR_PROGRESS_DRAWABLE = "ProgressBar_progressDrawable";
    public static final String PROGRESS_BAR_INDETERMINATE_DRAWABLE = "ProgressBar_indeterminateDrawable";
    public static final String PROGRESS_BAR_INDETERMINATE_TINT = "ProgressBar_indeterminateTint";
    public static final String PROGRESS_BAR_PROGRESS_TINT = "ProgressBar_progressTint";
    public static final String PROGRESS_BAR_BACKGROUND_TINT = "ProgressBar_progressBackgroundTint";
    public static final String PROGRESS_BAR_SECONDARY_TINT = "ProgressBar_secondaryProgressTint";

    // compound widget
    public static final String HW_RADIO_BUTTON_CLASS = "com.huawei.support.widget.HwRadionButton";
    /**
     * Platform compound-button classes, paired with the support-library variants.
     */
    public static final String ANDROID_RADIO_BUTTON_CLASS = "android.widget.RadioButton";
    public static final String HW_CHECKBOX_CLASS = "com.huawei.support.widget.HwCheckBox";
    public static final String ANDROID_CHECKBOX_CLASS = "android.widget.CheckBox";
    /**
     * Platform text widgets plus the AppCompat TextView.
     */
    public static final String TEXT_VIEW_CLASS = "android.widget.TextView";
    public static final String APPCOMPAT_TEXT_VIEW_CLASS = "androidx.appcompat.widget.AppCompatTextView";
    public static final String BUTTON_CLASS = "android.widget.Button";
    public static final String EDIT_TEXT_CLASS = "android.widget.EditText";

    /**
     * Support-library text and button classes, listed beside the platform ones.
     */
    public static final String HW_TEXT_VIEW_CLASS = "com.huawei.support.widget.HwTextView";
    public static final String HW_BUTTON_CLASS = "com.huawei.support.widget.HwButton";
}
