package com.huawei.fastapp;

/**
 * Prefix of the platform log tags: the log path the installed log delegate reports.
 */
public final class LogTagProvider {
    private LogTagProvider() {
    }

    public static String getLogPath() {
        return LogFacade.getLogTag();
    }
}
