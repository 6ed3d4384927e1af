/*
 * Shared string and char constants for joining and splitting text, such as query-string
 * delimiters, list separators and a display separator with spaces around a middle dot.
 */
package com.huawei.fastapp;

/**
 * Separators
 */
public class Separators {
    public static final String COMMA = ",";
    public static final String SLASH = "/";
    public static final String COLON = ":";
    public static final String EQUALS = "=";
    public static final String AMPERSAND = "&";
    public static final char AMPERSAND_CHAR = '&';
    public static final String QUESTION = "?";
    public static final String DOT = ".";
    public static final String ENUM_COMMA = "、";
    public static final String PERCENT = "%";
    public static final String UNDERSCORE = "_";
    public static final String DASH = "-";
    public static final String PIPE = "|";
    public static final String DOUBLE_HASH = "##";
    /**
     * Escaped for regex use such as String.split, where a bare pipe would match the empty string
     * and split between every character.
     */
    public static final String PIPE_REGEX = "\\|";
    public static final String SEMICOLON = ";";
    public static final String DOUBLE_UNDERSCORE = "__";

    public static final String DOT_SEPARATOR = " · ";
}
