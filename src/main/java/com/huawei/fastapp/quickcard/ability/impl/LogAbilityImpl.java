/*
 * Sends card log messages to the IDE output through FastLogUtils.print2Ide, one method each for
 * the error, info and warning levels.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import android.util.Log;

import com.huawei.fastapp.QuickLogger;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.ability.framework.AbstractAbility;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Controller to log of cards
 */
public class LogAbilityImpl extends AbstractAbility implements QuickLogger {
    /**
     * @param fastSdkInstance QuickCard The instance
     */
    public LogAbilityImpl(FastSdkInstance fastSdkInstance) {
        super(fastSdkInstance);
    }

    @Override
    public void logError(Object message) {
        // Concatenating with "" turns any message into text, and null becomes "null".
        FastLogUtils.print2Ide(Log.ERROR, "" + message);
    }

    @Override
    public void logInfo(Object message) {
        FastLogUtils.print2Ide(Log.INFO, "" + message);
    }

    @Override
    public void logWarn(Object message) {
        FastLogUtils.print2Ide(Log.WARN, "" + message);
    }
}
