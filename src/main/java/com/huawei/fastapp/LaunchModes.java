/*
 * Holds the two launch mode name strings, combo and quick.
 */
package com.huawei.fastapp;

/**
 * Launch mode names.
 */
public class LaunchModes {
    public static final String MODE_COMBO = "combo";

    public static final String MODE_QUICK = "quick";
}
