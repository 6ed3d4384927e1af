/*
 * Parses a "name:value" string by splitting it at the first colon. parse logs an error and returns
 * null for empty input, for input with no colon, or when the colon comes first. Each parsed
 * command starts with handled set to false, and callers can change it through setHandled.
 */
package com.huawei.fastapp.canvas;

import android.text.TextUtils;

import com.huawei.fastapp.util.DebugLog;

/**
 * A command of the form "name:value"
 */
public class Command {
    private String name;
    private String value;
    private boolean handled;
    private static final boolean DEBUG = false;
    private static final String TAG = "h";

    public static Command parse(String command) {
        if (TextUtils.isEmpty(command)) {
            DebugLog.error(TAG, "command format error(-1)");
            return null;
        }
        Command tmpCommand = new Command();

        // Uses the first colon, so "a:b:c" gives name "a" and value "b:c".
        int k = command.indexOf(":");
        // -1 means no colon, and 0 means an empty name such as ":x".
        if (k <= 0) {
            DebugLog.error(TAG, "command format error(-2)");
            return null;
        }

        tmpCommand.name = command.substring(0, k);

        // A trailing colon, as in "fill:", gives an empty value rather than null.
        if ((k + 1) == command.length()) {
            tmpCommand.value = "";
        } else {
            tmpCommand.value = command.substring(k + 1);
        }
        tmpCommand.handled = false;

        return tmpCommand;
    }

    public String getValue() {
        return value;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getName() {
        return name;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
