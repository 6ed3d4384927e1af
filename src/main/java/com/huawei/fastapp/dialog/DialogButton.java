package com.huawei.fastapp.dialog;

/**
 * Dialog button attributes
 */
public class DialogButton {
    public String text;
    /**
     * Default text color is opaque black in #AARRGGBB form, as read by Color.parseColor.
     */
    public String color = "#ff000000";
}
