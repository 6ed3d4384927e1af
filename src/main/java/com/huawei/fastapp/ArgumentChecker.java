package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * Argument checks of the account facade: true (and a log line naming the call and the argument)
 * when an argument is missing.
 */
public class ArgumentChecker {
    private static final String TAG = "ArgumentChecker";

    public static boolean isNull(Object value, String method, String argumentName, boolean isError) {
        if (value != null) {
            return false;
        }
        log(method + " failed, " + argumentName + " is null", isError);
        return true;
    }

    public static boolean isNullOrEmpty(ArrayList<String> values, String method, String argumentName,
            boolean isError) {
        if (values != null && !values.isEmpty()) {
            return false;
        }
        log(method + " failed, " + argumentName + " is null or empty", isError);
        return true;
    }

    private static void log(String message, boolean isError) {
        if (isError) {
            FastLogUtils.e(TAG, message);
        } else {
            FastLogUtils.w(TAG, message);
        }
    }
}
