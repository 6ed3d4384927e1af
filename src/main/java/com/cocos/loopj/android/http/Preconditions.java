/*
 * Provides static guard checks that throw IllegalArgumentException with a readable message when an
 * argument is invalid. The checkNot* methods return the argument unchanged, so a value can be
 * checked and assigned in one expression. The blank and empty checks reject null first, so
 * TextChecks is never handed a null.
 */
package com.cocos.loopj.android.http;

public class Preconditions {
    public Preconditions() {
    }

    public static void checkArgument(boolean expression, String message) {
        if(!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgumentFormat(boolean expression, String template, Object... values) {
        if(!expression) {
            // The template is formatted only on failure, so a passing check does no string
            // formatting.
            throw new IllegalArgumentException(String.format(template, values));
        }
    }

    public static <T> T checkNotNull(T argument, String name) {
        if(argument == null) {
            // The message starts with the caller-supplied name, for example "url may not be null".
            throw new IllegalArgumentException(name + " may not be null");
        } else {
            return argument;
        }
    }

    public static <T extends CharSequence> T checkNotBlank(T argument, String name) {
        if(argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        } else if(TextChecks.isBlank(argument)) {
            throw new IllegalArgumentException(name + " may not be blank");
        } else {
            return argument;
        }
    }

    public static <T extends CharSequence> T checkNotEmpty(T argument, String name) {
        if(argument == null) {
            throw new IllegalArgumentException(name + " may not be null");
        } else if(TextChecks.isEmpty(argument)) {
            throw new IllegalArgumentException(name + " may not be empty");
        } else {
            return argument;
        }
    }
}
