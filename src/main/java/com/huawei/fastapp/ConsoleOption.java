package com.huawei.fastapp;

public class ConsoleOption {
    public static final int CUSTOM = 0;
    public static final int DARK = 0;
    public static final int FONT_100 = 0;
    public static final int FONT_115 = 0;
    public static final int FONT_130 = 0;
    public static final int FONT_145 = 0;
    public static final int FONT_85 = 0;
    public static final int FONT_FOLLOW_SYSTEM = 0;
    public static final int LAYOUT_FOLLOW_SYSTEM = 0;
    public static final int LIGHT = 0;
    public static final int LTR = 0;
    public static final int MATCH = 0;
    public static final int RTL = 0;
    public static final int THEME_FOLLOW_SYSTEM = 0;
    public static final int WRAP = 0;
    public Object value;

}
