package com.huawei.fastapp.app.bi;

import android.content.Context;

/**
 * Base class to report BI events.
 */
public abstract class BiReporterBase {

    /**
     * Report BI events.
     */
    abstract void reportEvent(Context context, int event, int confirm, String content);

    /**
     * Report BI actions.
     * @param context the context for biReporter
     * @param eventId the event id
     * @param duration the duration
     */
    abstract void reportAction(Context context, String eventId, int duration);
}
