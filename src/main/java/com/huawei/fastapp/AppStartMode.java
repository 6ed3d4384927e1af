/*
 * Holds one process-wide start mode in a static field; it is DISABLE until setMode replaces it.
 */
package com.huawei.fastapp;

/**
 * App start mode.
 */
public class AppStartMode {
    private static Mode mode = Mode.DISABLE;

    public enum Mode {
        AUTO,

        DISABLE,

        ENABLE
    }

    public static Mode getMode() {
        return mode;
    }

    public static void setMode(Mode mode) {
        AppStartMode.mode = mode;
    }
}
