package com.huawei.fastapp;

/**
 * Names of the dialog and its activity.
 *
 */
public final class DialogConstants {
    public static final String dialogName = "AGDialog";

    /**
     * Nested, so the activity name is referenced as
     * DialogConstants.ActivityConstants.activityName.
     */
    public static final class ActivityConstants {
        public static final String activityName = "Activity";
    }
}
