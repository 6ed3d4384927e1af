// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.ActivityMgr, with only the members this project calls.
// AUTOGEN
package com.huawei.android.hms.agent.common;

public class ActivityMgr {
    public static Object INST;  // TODO type: final Activity activity = ActivityMgr.INST.getLastActivity();
}
