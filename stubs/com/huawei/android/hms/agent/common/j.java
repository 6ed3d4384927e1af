// Stands in for the maker's HMS agent library (com.huawei.android.hms.agent.common) under a shrunk name: j is its IActivityResumeCallback.
package com.huawei.android.hms.agent.common;

import android.app.Activity;

public interface j {
    void a(Activity oldActivity, Activity newActivity);
}
