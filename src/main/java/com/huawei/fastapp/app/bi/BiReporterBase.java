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

    /**
     * Callers that name the source list first: same as reportEvent.
     */
    public void reportWithSource(Context context, int srcIndex, int action, String content) {
        reportEvent(context, srcIndex, action, content);
    }

    /**
     * Callers that name the package first: same as reportAction.
     */
    public void reportWithPackage(Context context, String packageName, int srcIndex) {
        reportAction(context, packageName, srcIndex);
    }
}
