package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * Each QuickMethod takes any object as the payload for one log level.
 */
public interface QuickLogger {

    /**
     * error log
     * @param o data
     */
    @QuickMethod
    void logError(Object o);

    /**
     * warn log
     * @param o data
     */
    @QuickMethod
    void logWarn(Object o);

    /**
     * info log
     * @param o data
     */
    @QuickMethod
    void logInfo(Object o);
}
