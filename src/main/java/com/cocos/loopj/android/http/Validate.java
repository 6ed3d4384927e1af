/*
 * Argument checks that throw IllegalArgumentException when a condition fails and otherwise return
 * the checked value, so calls can wrap an argument inline.
 */
package com.cocos.loopj.android.http;

public class Validate {

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The message is a String.format pattern filled from values, and formatting only happens when
     * the check fails.
     */
    public static void isTrue(boolean expression, String message, Object... values) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, values));
        }
    }

    /**
     * Null and blank input get distinct messages: the given text followed by "may not be null" or
     * "may not be blank".
     */
    public static <T extends CharSequence> T notBlank(T chars, String message) {
        if (chars == null) {
            throw new IllegalArgumentException(message + " may not be null");
        }
        if (StringUtils.isBlank(chars)) {
            throw new IllegalArgumentException(message + " may not be blank");
        }
        return chars;
    }

    public static <T extends CharSequence> T notEmpty(T chars, String message) {
        if (chars == null) {
            throw new IllegalArgumentException(message + " may not be null");
        }
        if (StringUtils.isEmpty(chars)) {
            throw new IllegalArgumentException(message + " may not be empty");
        }
        return chars;
    }

    public static <T> T notNull(T object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message + " may not be null");
        }
        return object;
    }
}
