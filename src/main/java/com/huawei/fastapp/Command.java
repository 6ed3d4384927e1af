/*
 * Parses a command string of the form "name:params" into a Command, splitting at the first colon.
 * An empty, null or malformed string yields null.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

public class Command {
    private final static String TAG = "a61";
    private final static boolean DEBUG = false;

    private String name;
    private String params;
    private boolean flag;

    public static Command parse(String commandCode) {
        if (TextUtils.isEmpty(commandCode)) {
            WebAppLogger.d(TAG, "command format error(-1)");
        } else {
            Command cmd = new Command();
            // Only the first colon splits, so "open:a:b" gives name "open" and params "a:b", and
            // "open:" gives params "". ":x" (index 0) and "open" (index -1) are rejected.
            int index = commandCode.indexOf(':');
            if (index > 0) {
                cmd.name = commandCode.substring(0, index);
                cmd.params = (index + 1 == commandCode.length() ? "" : commandCode.substring(index + 1));
                // A freshly parsed command always starts unflagged; callers mark it later through
                // setFlag.
                cmd.flag = false;
                return cmd;
            } else {
                WebAppLogger.d(TAG, "command format error(-2)");
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
