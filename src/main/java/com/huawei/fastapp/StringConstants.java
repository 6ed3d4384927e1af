package com.huawei.fastapp;

/**
 * Shared string literals. FILE_SCHEME already ends in both slashes, so a path is appended
 * directly.
 */
public class StringConstants {
    public static final String EMPTY = "";
    public static final String FALSE_STRING = "false";
    public static final String MINUS_ONE = "-1";
    public static final String FILE_SCHEME = "file://";
    public static final String DASH = "-";
    public static final String TRUE_STRING = "true";
    public static final String PRIVACY_THIRD_PARTY = "privacy-third-party";
}
