// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.HmsActivityTracker, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class HmsActivityTracker {
    public static Object INSTANCE;  // TODO type: List<Activity> actList = HmsActivityTracker.INSTANCE.getActivities();
}
