// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common): HmsActivityTracker, the app's open activities.
package com.huawei.android.hms.agent.common;

import android.app.Activity;

import java.util.List;

public class HmsActivityTracker {
    public static final HmsActivityTracker INSTANCE = new HmsActivityTracker();

    public List<Activity> getActivities() {
        return ActivityMgr.INST.getActivities();
    }
}
