/*
 * Named int constants for layout and theme modes; the class has no other members.
 */
package com.huawei.fastapp;

public class LayoutMode {
    public static final int CUSTOM = 0;
    public static final int DARK = 0;
    public static final int MATCH = 0;
    public static final int THEME_FOLLOW_SYSTEM = 0;
    public static final int WRAP = 0;

}
