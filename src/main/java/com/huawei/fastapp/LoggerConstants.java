/*
 * Integer log levels spaced by ten, from trace at 0 to error at 40, plus the name given to a
 * substitute logger.
 */
package com.huawei.fastapp;

public class LoggerConstants {

    public static final int LEVEL_ERROR = 40;
    public static final int LEVEL_WARN = 30;
    public static final int LEVEL_INFO = 20;
    public static final int LEVEL_DEBUG = 10;
    public static final int LEVEL_TRACE = 0;

    /**
     * Name for the substitute logger.
     */
    public static final String SUBSTITUTE_LOGGER_NAME = "NA/SubstituteLogger";
}
